package com.quadevel.doctor.apotiklite

import android.content.Intent
import android.location.Location
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.misc.CurrencyFormatter
import com.quadevel.doctor.Injection
import com.quadevel.doctor.R
import com.quadevel.doctor.SignedInDoctor
import com.quadevel.doctor.apotiklite.data.OrderType
import com.quadevel.doctor.apotiklite.data.local.Cart
import com.quadevel.doctor.apotiklite.data.remote.CartItem
import com.quadevel.doctor.apotiklite.presentation.CartActivity
import com.quadevel.doctor.apotiklite.presentation.MapsActivity
import com.quadevel.doctor.apotiklite.presentation.PreferredPharmacyListActivity
import com.quadevel.doctor.apotiklite.usecases.UCAbandonOrder
import com.quadevel.doctor.apotiklite.usecases.UCConfirmOrder
import com.quadevel.doctor.apotiklite.usecases.UCCreateOrder
import com.quadevel.doctor.apotiklite.usecases.UCGetPreferredPharmacyList
import com.quadevel.doctor.apotiklite.usecases.UCValidateLocation
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.location.presentation.LocationClientActivity
import com.quadevel.doctor.offline.OfflineScreens
import com.quadevel.doctor.offline.OfflineScreens.shown
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendServer
import stubs.backend.ConsultationBackend
import stubs.backend.PharmacyBackend
import stubs.location.LocationDeviceStandIn

/**
 * Apotik lite, from the app's start: the pharmacies a closed offline consultation's prescription can
 * be ordered from, priced for it, opened from the pharmacy-order prompt; a pharmacy picked for
 * pickup, its order (the prescription's medicine and selling unit) approved by the pharmacy, placed
 * and its success shown; a delivery led through the patient's location to the map.
 * Then the rules the screens rest on: the delivery area check, and an abandoned order.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class ApotikLiteTest {

    private val context get() = ApplicationProvider.getApplicationContext<TestDoctorApp>()
    private val cart get() = Injection.provideCartRepository(context)

    @After
    fun tearDown() {
        OfflineScreens.closeScreens()
        ShadowChoreographer.setPaused(false)
        Cart.getInstance().clearInstance()
        BackendServer.stop()
        stopKoin()
    }

    /** A closed consultation [consultationId] whose prescription two listed pharmacies can fill. */
    private fun prescription(consultationId: String) {
        SignedInDoctor.signIn("+628120000060")
        ConsultationBackend.addConsultation(
            JSONObject().put(
                "consultation", JSONObject().put("id", consultationId).put("status", "closed").put("type", "offline")
                    .put("medical_recommendations", JSONArray().put(JSONObject().put("product_id", "para-500")
                        .put("product_name", "Paracetamol 500 mg").put("description", "strip").put("quantity", 2)))
            )
        )
        PharmacyBackend.addPharmacy("loc-1", "Apotek Sehat", -6.2, 106.8, mapOf("para-500" to 10), mapOf("para-500" to 4500L))
        PharmacyBackend.addPharmacy("loc-2", "Apotek Jaya", -6.3, 106.9, mapOf("para-500" to 1), mapOf("para-500" to 5000L))
    }

    /**
     * From the app's start: a closed offline consultation whose prescription is two strips of
     * Paracetamol (the catalogue's 12000 a strip, which both stocked pharmacies ask); the order
     * prompt opens its pharmacies, each priced for the prescription. Picks the first and taps the
     * delivery option [optionId] in the sheet that asks how the patient gets the medicines;
     * returns the screen that opens next.
     */
    private fun pickFirstPharmacy(doctorPhone: String, patientNumber: String, optionId: String): Intent {
        val prescription = PrescriptionInfo().apply { productId = "p-100"; productName = "Paracetamol 500 mg"; quantity = 2; sellingUnit = "strip" }
        val pharmacies = OfflineScreens.closedConsultationsPharmacies(doctorPhone, patientNumber, listOf(prescription))
        assertEquals(PreferredPharmacyListActivity::class.java.name, pharmacies.component?.className)
        // The list's loader animates endlessly: frames run only when asked for, so the looper can go idle.
        ShadowChoreographer.setPaused(true)
        val list = OfflineScreens.open(PreferredPharmacyListActivity::class.java, pharmacies)
        val rows = list.findViewById<RecyclerView>(R.id.pp_recycler_view)
        SignedInDoctor.pumpUntil { rows.childCount == 2 && shown(rows.getChildAt(1)) }
        assertEquals(listOf("Apotek Sehat", "Apotek Jaya"), (0 until 2).map { rows.getChildAt(it).findViewById<TextView>(R.id.tv_pharmacy_name).text.toString() })
        val price = CurrencyFormatter.format(list.getString(R.string.rp), 24000L)
        assertEquals(listOf(price, price), (0 until 2).map { rows.getChildAt(it).findViewById<TextView>(R.id.tv_price).text.toString() })
        rows.getChildAt(0).findViewById<View>(R.id.parent_view).performClick()
        SignedInDoctor.pumpUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val option = ApotikLiteConfig.getInstance().getDeliveryOptions()!!.single { it.id == optionId }
        OfflineScreens.tapComposeText(ShadowDialog.getLatestDialog().window!!.decorView, option.name)
        return OfflineScreens.started(list)
    }

    @Test
    fun aPickedPharmacysPickupOrderIsApprovedPlacedAndShownAsDone() {
        val next = pickFirstPharmacy("+628120000060", "8177880060", "pickup")
        assertEquals(CartActivity::class.java.name, next.component?.className)
        val order = OfflineScreens.open(CartActivity::class.java, next)

        // The pharmacy approves the new order: it can be placed.
        val place = order.findViewById<View>(R.id.btn_place_order)
        SignedInDoctor.pumpUntil { place.isEnabled }
        assertTrue(shown(place) && shown(OfflineScreens.withText(order.window.decorView, "Paracetamol 500 mg (strip) ")))
        place.performClick()
        val done = order.findViewById<View>(R.id.incl_layout_success)
        SignedInDoctor.pumpUntil { shown(done) }
        assertTrue(shown(OfflineScreens.withText(done, order.getString(R.string.pickup_success_message) + " Apotek Sehat")))
        val placed = PharmacyBackend.orders.values.single()
        assertEquals("confirmed" to "24000", placed.getString("status") to placed.getString("total"))
        assertEquals(2, placed.getJSONArray("items").getJSONObject(0).getInt("quantity"))
    }

    @Test
    fun theDeliveryChoiceFindsThePatientsLocationAndOpensTheMap() {
        val next = pickFirstPharmacy("+628120000061", "8177880061", "delivery")
        assertEquals(LocationClientActivity::class.java.name, next.component?.className)
        val locating = OfflineScreens.open(LocationClientActivity::class.java, next)
        LocationDeviceStandIn.fix(locating, -6.21, 106.81)

        val map = OfflineScreens.open(MapsActivity::class.java, OfflineScreens.started(locating))
        assertEquals(-6.21, map.intent.getParcelableExtra<Location>("location")!!.latitude, 1e-6)
        SignedInDoctor.pumpUntil { shown(map.findViewById(R.id.map)) && shown(map.findViewById(R.id.map_search_place)) }
    }

    /** The consultation's prescription in the cart, at the pharmacy picked from the list. */
    private fun cartAtListedPharmacy(consultationId: String) {
        prescription(consultationId)
        val list = SignedInDoctor.run(
            UCGetPreferredPharmacyList(Injection.providePreferredPharmacyRepository(context)),
            UCGetPreferredPharmacyList.RequestValues(consultationId, 1)
        ) as UCGetPreferredPharmacyList.ResponseValue
        val pharmacy = list.productAvailability!!.resultList!!.first()
        Cart.getInstance().initCart(listOf(CartItem().apply { productId = "para-500"; requestedQuantity = 2 }), consultationId, "user-1", "patient-1")
        Cart.getInstance().applyPreferredPharmacy(OrderType.PP_DELIVERY, pharmacy)
    }

    @Test
    fun aDeliveryPointIsCheckedAgainstThePharmacysArea() {
        cartAtListedPharmacy("c-erx-3")
        val map = Injection.provideMapRepository(context)
        assertTrue(SignedInDoctor.run(UCValidateLocation(map), UCValidateLocation.RequestValues(-6.21, 106.81)) is UCValidateLocation.ResponseValue)
        assertEquals("5053", (SignedInDoctor.run(UCValidateLocation(map), UCValidateLocation.RequestValues(-7.8, 110.4)) as UCError).code)
    }

    @Test
    fun anAbandonedOrderCannotBeConfirmed() {
        cartAtListedPharmacy("c-erx-4")
        val orderId = (SignedInDoctor.run(UCCreateOrder(cart), UCCreateOrder.RequestValue("c-erx-4")) as UCCreateOrder.ResponseValue)
            .response.customerOrderId!!

        SignedInDoctor.run(UCAbandonOrder(cart), UCAbandonOrder.RequestValues(orderId))
        assertEquals("abandoned", PharmacyBackend.orders.getValue(orderId).getString("status"))
        assertTrue(SignedInDoctor.run(UCConfirmOrder(cart), UCConfirmOrder.RequestValues(orderId, "rx-2")) is UCError)
    }
}
