/*
 * Renders a bottom-sheet style list of supported countries, with a search box that narrows the
 * list as the user types. Typing writes the remembered search text, which recomposes the function.
 * Each recomposition refilters the full country list by a case-insensitive match on name or
 * country code. When nothing matches, a centered message appears above the list, which is then
 * empty. Tapping a row first reports that country through the callback and then calls dismiss.
 */
package com.quadevel.flores.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.compose.atoms.renderStringTextInput
import com.quadevel.designsystem.compose.data.InputTextAttributesData
import com.quadevel.designsystem.compose.data.TextInputTextAttributesData
import com.quadevel.flores.utils.SupportedCountry

/**
 * The caller supplies the full, unfiltered list on every call, because filtering always starts
 * from countryList rather than from a remembered copy.
 */
@Composable
internal fun SearchableCountryList(
    countryList: List<SupportedCountry>,
    mCallBack: SupportCountriesDialog.SupportCountriesDialogCallBack,
    dismiss: () -> Unit
) {
    // Remembered so the typed text survives recomposition; it starts empty and changes only
    // through the input's onValueChange.
    var searchText by remember { mutableStateOf("") }
    // The remembered initial value never reaches the screen, because it is replaced by the freshly
    // filtered list on every composition before anything reads it.
    var filteredCountries by remember { mutableStateOf(countryList) }

    // A country is kept if either field contains the search text in any letter case. For example,
    // a search of "ke" keeps an entry named "Kenya" and also any entry whose code is "KE".
    val filteredList = countryList.filter {
        it.name.contains(searchText, ignoreCase = true) ||
                it.countryCode.contains(searchText, ignoreCase = true)
    }
    // The empty-message check and the list both read this value, so they always reflect the same
    // filter result.
    filteredCountries = filteredList

    Column(
        modifier = Modifier
            .fillMaxSize()
            .semantics {
                // Exposes the testTag strings set below as resource ids, so UI automation tools
                // can find the search field, the list and each row by those names.
                testTagsAsResourceId = true
            }
    ) {

        // Bottom sheet hook
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = dimensionResource(R.dimen.margin_12dp)),
            horizontalArrangement = Arrangement.Center
        ) {
            // A small fixed-size colored bar centered at the top, drawn as the sheet's drag hook.
            Box(
                modifier = Modifier
                    .width(dimensionResource(id = R.dimen.margin_50dp))
                    .height(dimensionResource(id = R.dimen.margin_6dp))
                    .background(colorResource(id = R.color.bottomsheet_hook))
            )
        }

        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.margin_24dp)))

        // Search EditText
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(id = R.dimen.margin_24dp))
                .height(dimensionResource(id = R.dimen.margin_44dp))
                .testTag("etCountrySearch"),
            verticalAlignment = Alignment.CenterVertically
        ) {

            // Built anew on each recomposition; it supplies the placeholder text, the search icon
            // and the maximum input height.
            val searchTextAttributes = TextInputTextAttributesData(
                placeholder = stringResource(id = com.quadevel.flores.R.string.search_country_hint_text),
                leadingIcon = com.quadevel.designsystem.R.drawable.hd_ic_search,
                inputTextAttributesData = InputTextAttributesData(
                    maxHeight = dimensionResource(id = R.dimen.margin_14dp)
                )
            )

            // Writing searchText here is the only way the filter changes, since the filtered list
            // is derived from it on the next recomposition.
            renderStringTextInput(
                value = searchText,
                textInputTextAttributesData = searchTextAttributes,
                onValueChange = { searchText = it },
            )
        }


        // No country found view
        if (filteredCountries.isEmpty()) {
            // Shown only when the filter keeps no countries. The LazyColumn below is still
            // composed, just with no rows.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = dimensionResource(id = R.dimen.margin_100dp))
                    .testTag("tvNoCountry")
            ) {
                val context = LocalContext.current
                // If the font cannot be loaded, loadFontOrDefault can yield null, and the ?.let
                // below then passes a null fontFamily, so Text uses its default font.
                val nunitoRegularFont = loadFontOrDefault(context, R.font.nunito)
                Text(

                    text = stringResource(id = com.quadevel.flores.R.string.no_country_text),
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(horizontal = dimensionResource(id = R.dimen.margin_40dp)),
                    color = colorResource(id = R.color.light_black),
                    fontSize = dimensionResource(id = R.dimen.textsize_18sp).value.sp,
                    fontFamily = nunitoRegularFont?.let { FontFamily(it) },
                    textAlign = TextAlign.Center
                )
            }
        }

        // RecyclerView equivalent (LazyColumn)
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(all = dimensionResource(id = R.dimen.margin_8dp))
                .testTag("rvCountries")
        ) {
            // The index counts positions in the filtered list, not the full list. With two
            // matches, the rows are tagged "countryItem_0" and "countryItem_1" whatever their
            // place in countryList.
            itemsIndexed(filteredCountries) { index, country ->

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(all = dimensionResource(id = R.dimen.margin_16dp))
                        .clickable {
                            // The callback runs before dismiss, so the listener gets the chosen
                            // country while the sheet is still open.
                            mCallBack.onCountrySelected(country)
                            dismiss()
                        }
                        .testTag("countryItem_$index"),
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    // Flag ImageView
                    AsyncImage(
                        model = country.flagUrl,
                        contentDescription = null,
                        modifier = Modifier
                            .height(dimensionResource(id = R.dimen.margin_24dp))
                            .width(dimensionResource(id = R.dimen.margin_32dp))
                    )

                    Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.margin_16dp)))

                    // Country Name
                    val nunitoSemiFont = loadFontOrDefault(LocalContext.current, R.font.nunito_semibold)
                    // The weight(1f) modifier gives the name all leftover row width, which keeps
                    // the country code pushed to the row's end.
                    Text(

                        text = country.name,
                        modifier = Modifier
                            .weight(1f)
                            .padding(end = dimensionResource(id = R.dimen.margin_8dp)),
                        color = colorResource(id = R.color.light_black),
                        fontFamily = nunitoSemiFont?.let { FontFamily(it) }
                    )

                    // Country Code
                    Text(

                        text = country.countryCode,
                        color = colorResource(id = R.color.light_black),
                        fontFamily = loadFontOrDefault(LocalContext.current, R.font.nunito_semibold)
                            ?.let { FontFamily(it) }
                    )
                }

                // Divider between items
                Divider()
            }
        }
    }
}
