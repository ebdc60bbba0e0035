package com.quadevel.doctor.medicinedictionary

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.Gson
import com.quadevel.doctor.R
import com.quadevel.doctor.SignedInDoctor
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.medicinedictionary.data.local.MedicineDictionaryLocalRepository
import com.quadevel.doctor.medicinedictionary.data.local.RecentSearchSuggestionDbClient
import com.quadevel.doctor.medicinedictionary.data.local.recentsearchsuggestion.ProductRecentSearchSuggestion
import com.quadevel.doctor.medicinedictionary.presentation.adapter.SearchMedicineAdapter
import com.quadevel.doctor.medicinedictionary.presentation.ui.activity.ProductSearchActivity
import com.quadevel.eprescription.domain.model.Product
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import stubs.backend.BackendServer

/**
 * The medicine dictionary (drawer): typing a name searches the products; its recent searches (Room table product_search_suggestion): picking a
 * product again refreshes its row instead of adding one, and only the five newest are kept.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class RecentSearchesTest {

    @After
    fun tearDown() {
        SignedInDoctor.stopPoller()
        MedicineDictionaryLocalRepository.setInstance(null)
        BackendServer.stop()
        stopKoin()
    }

    private fun pick(repository: MedicineDictionaryLocalRepository, id: String, time: Long) {
        val product = Product().apply { productId = id; productName = "Medicine $id" }
        repository.saveRecentSearch(ProductRecentSearchSuggestion(Gson().toJson(product), time.toString()), product)
    }

    @Test
    fun typingANameListsTheMatchingMedicines() {
        val screen = Robolectric.buildActivity(ProductSearchActivity::class.java).setup().get()
        // Nothing is searched yet: no spinner turns.
        assertFalse(screen.findViewById<View>(R.id.pb_search).isShown)

        screen.findViewById<EditText>(R.id.act_search).setText("parace")
        val results = screen.findViewById<RecyclerView>(R.id.rvMedicineDictionary).adapter as SearchMedicineAdapter
        SignedInDoctor.pumpUntil { results.getItems().isNotEmpty() }
        // The stand-in's catalogue matches on the name or the generic (Panadol is paracetamol).
        assertEquals(listOf("Panadol 500 mg", "Paracetamol 500 mg"), results.getItems().map { it.productName })
        // The results' heading says what was searched, above the results.
        val heading = screen.findViewById<TextView>(R.id.tv_search_result)
        assertEquals("Search results for \"parace\"", heading.text.toString())
        assertTrue(heading.isShown && heading.bottom <= screen.findViewById<View>(R.id.rvMedicineDictionary).top)
    }

    @Test
    fun pickingAProductAgainKeepsOneRowAndOnlyTheFiveNewestStay() {
        val repository = MedicineDictionaryLocalRepository.getOrCreate()
        val start = System.currentTimeMillis() - 60_000
        pick(repository, "p-1", start)
        pick(repository, "p-1", start + 1)
        (2..6).forEach { pick(repository, "p-$it", start + it) }

        val rows = RecentSearchSuggestionDbClient.getOrCreate(DoctorApp.getDataManager().getRoomDb())!!.getAllSuggestions()
        val ids = rows.map { Gson().fromJson(it.productDetails, Product::class.java).productId }
        // p-1 was picked twice but holds one row; of six products the oldest pick (p-2) is dropped.
        assertEquals(listOf("p-1", "p-6", "p-5", "p-4", "p-3"), ids)
    }
}
