/*
 * Drives the complete-profile screen. Setters trim or filter input and copy it into a single
 * CompleteProfileUiState flow. Submit takes a snapshot of that state, validates it and sends it
 * through the registration repository in viewModelScope. When created with canNavigateBack true,
 * init prefills the form from the cached profile and turns on edit mode, and a successful edit
 * then rewrites that cached profile through a Gson JSON tree. Specialties load page by page behind
 * plain guard flags, while a debounced search writes to its own results and searching flows.
 */
package com.quadevel.doctor.registration.completeprofile

import androidx.annotation.VisibleForTesting
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage
import com.quadevel.doctor.analytics.AnalyticalLogger
import com.quadevel.doctor.app.DataManager
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.network.model.Profile
import com.quadevel.doctor.prodconfig.preSalutationOptions
import com.quadevel.doctor.registration.data.model.CreateDoctorResponse
import com.quadevel.doctor.registration.data.model.DoctorProfileRequest
import com.quadevel.doctor.registration.data.model.LocalizedSpecialtyName
import com.quadevel.doctor.registration.data.model.SpecialtyPayload
import com.quadevel.doctor.registration.data.repository.DoctorRegistrationRepository
import com.quadevel.doctor.registration.data.repository.EmailTakenException
import com.quadevel.doctor.registration.data.repository.RegistrationException
import com.quadevel.doctor.registration.data.repository.SpecialtyLoadException
import com.quadevel.doctor.registration.data.repository.SpecialtyRepository
import com.quadevel.flores.Flores
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The default providers read the stored phone number and the app DataManager inside runCatching,
 * so a failure yields "" or null instead of throwing; tests can pass their own lambdas.
 */
class CompleteProfileViewModel(
    private val registrationRepository: DoctorRegistrationRepository,
    private val specialtyRepository: SpecialtyRepository,
    canNavigateBack: Boolean = false,
    private val phoneNumberProvider: () -> String = {
        runCatching { Flores.getStoredPhoneNumber(DoctorApp.getApp()).orEmpty() }.getOrDefault("")
    },
    @VisibleForTesting
    private val dataManagerProvider: () -> DataManager? = {
        runCatching { DoctorApp.getDataManager() }.getOrNull()
    },
) : ViewModel() {

    // Set after the first successful page load. Together with the in-flight flag, it turns repeat
    // calls to loadSpecialtiesIfNeeded into no-ops; these are plain fields, so the UI does not
    // observe them.
    var hasLoadedSpecialties = false
    var isSpecialtyLoadInFlight = false
    // Page to request next, or null before any load or once a response reports no next page; null
    // makes loadNextSpecialtyPage do nothing.
    var nextSpecialtyPage: Int? = null

    private val _uiState = MutableStateFlow(CompleteProfileUiState(canNavigateBack = canNavigateBack))
    val uiState: StateFlow<CompleteProfileUiState> = _uiState.asStateFlow()
    // Compose snapshot state, so composables reading specialtySearchQuery recompose when it
    // changes.
    private val specialtySearchQueryState = mutableStateOf("")
    val specialtySearchQuery: String get() = specialtySearchQueryState.value

    private val _searchResults = MutableStateFlow<List<SpecialtyUiItem>>(emptyList())
    val searchResults: StateFlow<List<SpecialtyUiItem>> = _searchResults.asStateFlow()

    private val _isSearching = MutableStateFlow(false)
    val isSearching: StateFlow<Boolean> = _isSearching.asStateFlow()

    // Pending search; each new query cancels it, so only the latest query can write searchResults.
    private var searchJob: Job? = null

    // Used when the configured list throws or comes back empty.
    private val defaultPreSalutationOptions = listOf(
        "Psi.", "Bd.", "Apt.", "Dr.", "Drg.", "Drh.", "dr", "DR. Dr.", "DR. Drg.", "Prof. DR. Dr.", "Prof. DR. Drg.",
    )

    init {
        if (canNavigateBack) prefillFromProfile()
        loadPreSalutationOptions()
    }

    private fun loadPreSalutationOptions() {
        // An exception from the config lookup becomes null, which is handled the same as an empty
        // list.
        val options = runCatching { preSalutationOptions() }.getOrNull()
        val resolved = options?.takeIf { it.isNotEmpty() } ?: defaultPreSalutationOptions
        _uiState.update { it.copy(preSalutationOptions = resolved) }
    }


    fun loadSpecialtiesIfNeeded() {
        // A failed load leaves hasLoadedSpecialties false, so a later call retries page 1.
        if (hasLoadedSpecialties || isSpecialtyLoadInFlight) return
        loadSpecialties(page = 1, isPagination = false)
    }

    // Input longer than 100 characters is cut, not rejected.
    fun updateFullName(value: String) = _uiState.update { it.copy(fullName = value.take(100)) }

    fun updateNik(value: String) {
        // Strips non-digits before truncating, so "3201-1234 5678 90123" becomes
        // "3201123456789012" (the first 16 digits, matching NIK_LENGTH).
        val digitsOnly = value.filter(Char::isDigit).take(16)
        _uiState.update { it.copy(nik = digitsOnly) }
    }

    // Tap the active chip to deselect — preSalutation becomes empty
    fun updatePreSalutation(value: String) {
        // Compares against the current value, so tapping the selected chip again clears it.
        val result = if (value == _uiState.value.preSalutation) "" else value
        _uiState.update { it.copy(preSalutation = result) }
    }
    fun updatePostSalutation(value: String) = _uiState.update { it.copy(postSalutation = value.take(50)) }
    fun updateGender(gender: Gender) {
        // Same toggle rule: choosing the current gender resets it to null.
        _uiState.update { state -> state.copy(gender = if (state.gender == gender) null else gender) }
    }
    fun updateDateOfBirth(date: DobDate) = _uiState.update { it.copy(dateOfBirth = date) }
    // Typing in the email field clears an earlier Taken error right away.
    fun updateEmail(value: String) = _uiState.update { it.copy(email = value.take(100), emailError = EmailErrorState.None) }

    fun updateSelectedSpecialties(selectedSpecialties: Map<String, SpecialtyUiItem>) {
        _uiState.update { it.copy(selectedSpecialties = selectedSpecialties) }
    }
    fun updateCity(value: String) = _uiState.update { it.copy(city = value.take(50)) }
    fun updateAgreeToTerms(value: Boolean) = _uiState.update { it.copy(isConsentAccepted = value) }

    // Returns to Idle, e.g. after the screen has reacted to Success or Error.
    fun resetSubmitState() = _uiState.update { it.copy(submitState = SubmitState.Idle) }

    @GeneratedAliasExcludeFromTestCoverage
    fun submit() {
        // Logged before validation, so taps on an invalid form are tracked too.
        AnalyticalLogger.trackSubmitProfile()
        // Captured once, so edits made while the request runs don't change what is sent or which
        // repository method is used.
        val snapshot = _uiState.value
        if (!snapshot.isFormValid()) return
        // Loading makes isSubmitting true, so isFormValid fails and repeat submits return early
        // until the state leaves Loading.
        _uiState.update { it.copy(submitState = SubmitState.Loading) }
        viewModelScope.launch {
            handleSubmitProfile(snapshot)
        }
    }

    @GeneratedAliasExcludeFromTestCoverage
    private suspend fun handleSubmitProfile(snapshot: CompleteProfileUiState) {
        // Building the request and the network call both run inside runCatching, so a throwable
        // from either reaches onFailure.
        runCatching {
            val request = snapshot.toDoctorProfileRequest(phoneNumberProvider())
            // Edit mode calls createDoctorProfile, otherwise submitDoctorProfile; in both cases
            // the result's id goes into Success.
            if (snapshot.isEditMode) registrationRepository.createDoctorProfile(request)
            else registrationRepository.submitDoctorProfile(request)
        }
            .onSuccess { result ->
                if (snapshot.isEditMode) patchCachedProfile(snapshot, result)
                // Set only after the cache patch, so observers reacting to Success already see the
                // patched cached profile.
                _uiState.update { it.copy(submitState = SubmitState.Success(result.id)) }
            }
            .onFailure { error ->
                when (error) {
                    is EmailTakenException -> _uiState.update {
                        // A taken email is shown at the email field rather than as a submit error;
                        // the state returns to Idle so the user can edit and retry.
                        it.copy(submitState = SubmitState.Idle, emailError = EmailErrorState.Taken)
                    }
                    is RegistrationException -> _uiState.update { state ->
                        state.copy(submitState = SubmitState.Error(error.message ?: ""))
                    }
                    else -> {
                        // Only unexpected errors are logged; the two known exception types are
                        // handled without logging.
                        Timber.e(error, "Complete Profile submit failed")
                        _uiState.update { state ->
                            state.copy(submitState = SubmitState.Error(
                                error.message ?: "Something went wrong. Please try again.",
                            ))
                        }
                    }
                }
            }
    }

    private fun prefillFromProfile() {
        // Returns without changes if the DataManager, user info or profile is missing, which
        // leaves the blank defaults and isEditMode false.
        val profile = dataManagerProvider()?.userInfo?.profile ?: return
        _uiState.update { state ->
            state.copy(
                preSalutation      = profile.preSalutation ?: "",
                postSalutation     = profile.postSalutation ?: "",
                fullName           = buildFullName(profile),
                nik                = profile.attributes
                    ?.firstOrNull { it.attributeKey.equals("nik", ignoreCase = true) }
                    ?.attributeValue ?: "",
                dateOfBirth        = DobDate.parse(profile.dateOfBirth),
                gender             = Gender.fromApiValue(profile.gender),
                email              = profile.emailAddresses?.firstOrNull() ?: "",
                city               = profile.doctorProfileSections?.placeOfPractice?.firstOrNull()?.city ?: "",
                isConsentAccepted  = hasAgreedToTerms(profile.attributes),
                selectedSpecialties = profile.doctorProfileSections?.speciality
                    ?.mapNotNull { sp ->
                        val id = sp.identifier ?: return@mapNotNull null
                        // Display name joins the non-blank name and title with a space, e.g.
                        // "Cardiology" and "Sp.JP" become "Cardiology Sp.JP", and falls back to
                        // the raw name. Entries with no identifier are dropped.
                        id to SpecialtyUiItem(
                            id = id,
                            englishName = sp.name.orEmpty(),
                            displayName = listOfNotNull(sp.name?.takeIf(String::isNotBlank), sp.title?.takeIf(String::isNotBlank))
                                .joinToString(" ").ifBlank { sp.name.orEmpty() },
                        )
                    }
                    ?.toMap() ?: emptyMap(),
                isEditMode         = true,
            )
        }
    }

    @GeneratedAliasExcludeFromTestCoverage
    private fun patchCachedProfile(state: CompleteProfileUiState, response: CreateDoctorResponse) {
        // Any missing link in the DataManager → userInfo → profile chain skips patching silently;
        // the submit still succeeds.
        val dataManager = dataManagerProvider() ?: return
        val userInfo = dataManager.userInfo ?: return
        val existing = userInfo.profile ?: return
        val gson = Gson()
        // Goes through a JSON tree so only the keys written below change and every other
        // serialized field is kept; a key takes effect only if it matches the name Gson uses for
        // that Profile field.
        val profileJson = gson.toJsonTree(existing).asJsonObject

        profileJson.addProperty("pre_salutation",  state.preSalutation)
        profileJson.addProperty("post_salutation", state.postSalutation)

        // API responses include updated name and email
        response.firstName?.let { profileJson.addProperty("first_name", it) }
        response.lastName?.let  { profileJson.addProperty("last_name",  it) }
        // Each response field is written only when non-null; otherwise the cached value stays.
        response.emailAddresses?.let { profileJson.add("email_addresses", gson.toJsonTree(it)) }

        // Serialize selected specialty as API format: {identifier, name, title}
        if (state.selectedSpecialties.isNotEmpty()) {
            // Replaces the whole speciality array, with englishName as name and displayName as
            // title; an empty selection leaves the cached array as it was.
            val specialityJson = state.selectedSpecialties.values.map { item ->
                JsonObject().apply {
                    addProperty("identifier", item.id)
                    addProperty("name",  item.englishName)
                    addProperty("title", item.displayName)
                }
            }
            // Creates the sections object when the cache has none; the add below attaches it
            // either way.
            val sections = profileJson.getAsJsonObject("doctor_profile_sections")
                ?: JsonObject()
            sections.add("speciality", gson.toJsonTree(specialityJson))
            profileJson.add("doctor_profile_sections", sections)
        }

        val updated = gson.fromJson(profileJson, Profile::class.java)
        // Swaps the cached profile for the patched copy built from the JSON tree.
        userInfo.saveProfile(updated, "on_profile_refresh")
        Timber.d("PRJ-A patchCachedProfile — name=${response.firstName} ${response.lastName}")
    }

    // Joins only non-blank parts, so a profile with just a first name yields that name alone, and
    // one with neither yields "".
    private fun buildFullName(profile: Profile): String =
        listOfNotNull(
            profile.firstName?.takeIf(String::isNotBlank),
            profile.lastName?.takeIf(String::isNotBlank),
        ).joinToString(" ")

    // Matches the key and the value "true" in any case; a missing list, key or value ends as
    // null.equals("true"), which is false.
    private fun hasAgreedToTerms(attributes: List<Profile.Attributes>?): Boolean =
        attributes.orEmpty()
            .firstOrNull { it.attributeKey.equals("agree_to_terms", ignoreCase = true) }
            ?.attributeValue
            .equals("true", ignoreCase = true)

    // The query text updates on every call, even when no search runs.
    fun onSpecialtyQueryChanged(query: String) {
        specialtySearchQueryState.value = query
        searchJob?.cancel()
        // Queries shorter than 3 characters after trimming clear the results and the spinner
        // without calling the repository, e.g. " ab ".
        if (query.trim().length < 3) {
            _searchResults.value = emptyList()
            _isSearching.value = false
            return
        }
        searchJob = viewModelScope.launch {
            // 400 ms debounce; a keystroke inside this window cancels the job before any request,
            // and isSearching turns true only after the wait.
            delay(400L)
            _isSearching.value = true
            try {
                val results = specialtyRepository.searchSpecialties(query.trim())
                _searchResults.value = results
            } catch (e: SpecialtyLoadException) {
                Timber.e(e, "Specialty search failed")
                _searchResults.value = emptyList()
            } finally {
                _isSearching.value = false
            }
        }
    }
    // Requests the stored next page unless a load is running; a null page means nothing happens.
    fun loadNextSpecialtyPage()   { nextSpecialtyPage?.takeIf { !isSpecialtyLoadInFlight }?.let { loadSpecialties(it, isPagination = true) } }

    // Returns the new selection instead of storing it; the caller must pass it to
    // updateSelectedSpecialties. Deselecting returns early and leaves the list unchanged.
    fun toggleSpecialty(item: SpecialtyUiItem, currentSelection: Map<String, SpecialtyUiItem>): Map<String, SpecialtyUiItem> {
        val updated = currentSelection.toMutableMap()
        if (updated.containsKey(item.id)) {
            updated.remove(item.id)
            return updated
        }
        updated[item.id] = item
        // Ensure the item is visible in the specialty list for chip rendering
        _uiState.update { state ->
            val current = state.specialties ?: emptyList()
            // Appends an item missing from the list, e.g. one picked from search results, so it
            // can render as a chip.
            if (current.none { it.id == item.id }) {
                state.copy(specialties = current + item)
            } else state
        }
        return updated
    }

    private fun loadSpecialties(page: Int, isPagination: Boolean) {
        // Set before launching so a second call made before the coroutine runs is already blocked.
        isSpecialtyLoadInFlight = true
        _uiState.update {
            // A first-page load also clears an earlier error; pagination shows only the load-more
            // spinner.
            if (isPagination) it.copy(isLoadingMoreSpecialties = true)
            else it.copy(isLoadingSpecialties = true, specialtyError = null)
        }

        viewModelScope.launch {
            try {
                val response = specialtyRepository.getSpecialties(page)
                // Name fills both englishName and displayName; a null result list yields no items.
                val loadedItems = response.result.orEmpty().map { item ->
                    SpecialtyUiItem(
                        id          = item.externalId,
                        englishName = item.name,
                        displayName = item.name,
                    )
                }
                hasLoadedSpecialties = true
                // E.g. page 2 with hasNextPage true stores 3; no next page stores null, which ends
                // pagination.
                nextSpecialtyPage = if (response.hasNextPage) page + 1 else null
                // Pagination appends to the current list, while a first-page load replaces it,
                // including items added by toggleSpecialty.
                _uiState.update { state ->
                    state.copy(
                        specialties          = if (isPagination) state.specialties.orEmpty() + loadedItems else loadedItems,
                        hasMoreSpecialties   = response.hasNextPage,
                        isLoadingSpecialties = false,
                        isLoadingMoreSpecialties = false,
                        specialtyError       = null,
                    )
                }
            } catch (e: SpecialtyLoadException) {
                Timber.e(e, "Specialty load failed")
                // List and paging values stay as they were, so a failed next page can be retried
                // with the same page number.
                _uiState.update { state ->
                    state.copy(isLoadingSpecialties = false, isLoadingMoreSpecialties = false, specialtyError = e.message)
                }
            } finally {
                // Cleared on success, failure and cancellation alike, so later loads are not
                // blocked.
                isSpecialtyLoadInFlight = false
            }
        }
    }

}

/**
 * Maps the current UI state into a [DoctorProfileRequest].
 * Blank optional fields become null; the phone number is passed in by the caller.
 */
@GeneratedAliasExcludeFromTestCoverage
internal fun CompleteProfileUiState.toDoctorProfileRequest(
    phoneNumber: String
): DoctorProfileRequest = DoctorProfileRequest(
    preSalutation = preSalutation.ifBlank { null },
    postSalutation = postSalutation.ifBlank { null },
    fullName = fullName.trim(),
    nik = nik,
    dateOfBirth = dateOfBirth?.toIsoString().orEmpty(),
    gender = gender?.apiValue.orEmpty(),
    email = email.trim(),
    phoneNumber = phoneNumber,
    specialty = selectedSpecialties.values.map {
        // Each selection is sent as its identifier plus a localized name, with englishName as
        // english and displayName as bahasaIndonesia.
        SpecialtyPayload(
            identifier = it.id,
            name = LocalizedSpecialtyName(english = it.englishName, bahasaIndonesia = it.displayName)
        )
    },
    agreeToTerms = isConsentAccepted,
    city = city.ifBlank { null }
)
