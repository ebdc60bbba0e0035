package com.quadevel.doctor.apotiklite

import android.content.Intent
import android.location.Address
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.internal.maps.zzi
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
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
import com.quadevel.doctor.apotiklite.presentation.dialog.ConfirmationBottomSheetDialog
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
import com.quadevel.location.DeviceGeocoderStandIn
import java.lang.reflect.Proxy
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendServer
import stubs.backend.ConsultationBackend
import stubs.backend.LocationsBackend
import stubs.backend.PharmacyBackend
import stubs.location.LocationDeviceStandIn

/**
 * Apotik lite, from the app's start: the pharmacies a closed offline consultation's prescription can
 * be ordered from, priced for it, opened from the pharmacy-order prompt; a pharmacy picked for
 * pickup, its order (the prescription's medicine and selling unit) approved by the pharmacy, placed
 * and its success shown; a delivery led through the patient's location to the map, where that
 * place outside the pharmacy's area is out of reach and a place searched and confirmed becomes the
 * delivery address of the order placed.
 * Then the rules the screens rest on: the delivery area check, and an abandoned order.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class ApotikLiteTest {

    private val context get() = ApplicationProvider.getApplicationContext<TestDoctorApp>()
    private val cart get() = Injection.provideCartRepository(context)

    @After
    fun tearDown() {
        SignedInDoctor.stopPoller()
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
     * delivery choice that reads [choice] in the sheet that asks how the patient gets the medicines;
     * returns the screen that opens next.
     */
    private fun pickFirstPharmacy(doctorPhone: String, patientNumber: String, choice: String): Intent {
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
        OfflineScreens.tapComposeText(ShadowDialog.getLatestDialog().window!!.decorView, choice)
        return OfflineScreens.started(list)
    }

    @Test
    fun aPickedPharmacysPickupOrderIsApprovedPlacedAndShownAsDone() {
        val next = pickFirstPharmacy("+628120000060", "8177880060", "Pick up")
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
    fun anOrderThePharmacyHoldsSaysSoAndCannotBePlaced() {
        val next = pickFirstPharmacy("+628120000064", "8177880064", "Pick up")
        PharmacyBackend.approval = "on_hold"
        val order = OfflineScreens.open(CartActivity::class.java, next)

        // Nothing in the order changed: the pharmacy's hold is what the screen explains.
        SignedInDoctor.pumpUntil { order.findViewById<TextView>(R.id.tv_item_amount).text.endsWith(" (1) ") }
        assertEquals(View.VISIBLE, order.findViewById<View>(R.id.item_change_warning_container).visibility)
        assertEquals(order.getString(R.string.order_on_hold_info), order.findViewById<TextView>(R.id.tv_info).text.toString())
        assertTrue(!order.findViewById<View>(R.id.btn_place_order).isEnabled)
    }

    /** A maps module of the device's Play services: [answer] takes each call [type] gets, by method name and arguments. */
    private fun <T> mapsModule(type: Class<T>, answer: (String, Array<Any?>) -> Any?): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args -> answer(method.name, args ?: emptyArray()) })

    @Test
    @Config(shadows = [DeviceGeocoderStandIn::class])
    fun aDeliveryToAPlaceSearchedOnTheMapIsApprovedPlacedAndShownAsDone() {
        // The device's geocoder knows the patient's street, far from the pharmacies; the map provider knows Monas.
        DeviceGeocoderStandIn.addresses = listOf(Address(Locale.getDefault()).apply {
            setAddressLine(0, "Jl. Malioboro 52, Yogyakarta"); latitude = -7.79; longitude = 110.36
        })
        LocationsBackend.addPlace(LocationsBackend.Place("place-monas", "Monas, Gambir, Jakarta Pusat", -6.1754, 106.8272))
        val next = pickFirstPharmacy("+628120000061", "8177880061", "Delivery")
        assertEquals(LocationClientActivity::class.java.name, next.component?.className)
        val locating = OfflineScreens.open(LocationClientActivity::class.java, next)
        LocationDeviceStandIn.fix(locating, -7.79, 110.36)

        val map = OfflineScreens.open(MapsActivity::class.java, OfflineScreens.started(locating))
        val search = map.findViewById<AutoCompleteTextView>(R.id.map_search_place)
        SignedInDoctor.pumpUntil { shown(map.findViewById(R.id.map)) && shown(search) }
        // Google Maps renders on the device: the device's maps module hands the screen its map, whose camera moves are kept.
        val camera = mutableListOf<Any?>()
        CameraUpdateFactory.zza(mapsModule(ICameraUpdateFactoryDelegate::class.java) { _, args -> ObjectWrapper.wrap(args[0]!!) })
        BitmapDescriptorFactory.zza(mapsModule(zzi::class.java) { name, _ -> ObjectWrapper.wrap(name) })
        map.onMapReady(GoogleMap(mapsModule(IGoogleMapDelegate::class.java) { name, args ->
            if (name == "animateCamera") camera.add(ObjectWrapper.unwrap(args[0] as IObjectWrapper)); null
        }))
        // The map opens at the patient's location, with its address.
        SignedInDoctor.pumpUntil { search.text.toString() == "Jl. Malioboro 52, Yogyakarta" && shown(map.findViewById(R.id.map_confirm_button)) }
        assertEquals(LatLng(-7.79, 110.36), camera.last())
        // Confirmed, it lies outside the pharmacy's delivery area: the map says it is out of reach.
        map.findViewById<View>(R.id.map_confirm_button).performClick()
        val outOfReach = map.findViewById<View>(R.id.incl_layout_not_servable)
        SignedInDoctor.pumpUntil { shown(outOfReach) }
        assertTrue(shown(OfflineScreens.withText(outOfReach, map.getString(R.string.location_out_of_reach))))
        outOfReach.findViewById<View>(R.id.btn_different_loc_address).performClick()

        // The doctor clears it, searches another place and confirms it.
        map.findViewById<View>(R.id.iv_clear_map_search).performClick()
        assertTrue(search.text.isEmpty() && !shown(map.findViewById(R.id.map_confirm_button)))
        search.requestFocus()
        search.setText("monas")
        // Once the suggestions are in, the keyboard's search takes the first of them.
        SignedInDoctor.pumpUntil { LocationsBackend.queries == listOf("monas") && search.adapter.count == 1 }
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        SignedInDoctor.pumpUntil { camera.last() == LatLng(-6.1754, 106.8272) }
        assertEquals("Monas, Gambir, Jakarta Pusat", search.text.toString())
        val confirm = map.findViewById<View>(R.id.map_confirm_button)
        assertTrue(shown(confirm))
        confirm.performClick()

        // Within the pharmacy's delivery area: the order opens, the pharmacy approves it and it is placed.
        val order = OfflineScreens.open(CartActivity::class.java, OfflineScreens.started(map))
        val place = order.findViewById<View>(R.id.btn_place_order)
        SignedInDoctor.pumpUntil { place.isEnabled }
        assertTrue(shown(place) && shown(OfflineScreens.withText(order.window.decorView, "Paracetamol 500 mg (strip) ")))
        assertEquals("Monas, Gambir, Jakarta Pusat", order.findViewById<TextView>(R.id.value_delevery_address).text.toString())
        place.performClick()
        val done = order.findViewById<View>(R.id.incl_layout_success)
        SignedInDoctor.pumpUntil { shown(done) }
        assertTrue(shown(OfflineScreens.withText(done, order.getString(R.string.gojek_delivery_success_text))))
        val placed = PharmacyBackend.orders.values.single()
        assertEquals("confirmed" to "24000", placed.getString("status") to placed.getString("total"))
        assertEquals(2, placed.getJSONArray("items").getJSONObject(0).getInt("quantity"))
        assertEquals("Monas, Gambir, Jakarta Pusat", placed.getString("shipping_address"))
    }

    @Test
    fun aPharmacyWithoutThePrescriptionsMedicinesSaysSoAndTheListStaysOpen() {
        val prescription = PrescriptionInfo().apply { productId = "p-100"; productName = "Paracetamol 500 mg"; quantity = 2; sellingUnit = "strip" }
        val pharmacies = OfflineScreens.closedConsultationsPharmacies("+628120000062", "8177880062", listOf(prescription))
        // A pharmacy that stocks none of the catalogue, listed first.
        PharmacyBackend.addPharmacy("loc-0", "Apotek Kosong", -6.25, 106.85, emptyMap(), emptyMap())
        ShadowChoreographer.setPaused(true)
        val list = OfflineScreens.open(PreferredPharmacyListActivity::class.java, pharmacies)
        val rows = list.findViewById<RecyclerView>(R.id.pp_recycler_view)
        SignedInDoctor.pumpUntil { rows.childCount > 0 && shown(rows.getChildAt(0)) }
        assertEquals("Apotek Kosong", rows.getChildAt(0).findViewById<TextView>(R.id.tv_pharmacy_name).text.toString())
        rows.getChildAt(0).findViewById<View>(R.id.parent_view).performClick()
        SignedInDoctor.pumpUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        OfflineScreens.tapComposeText(ShadowDialog.getLatestDialog().window!!.decorView, "Delivery")
        // It cannot deliver them: the list says so and stays open, so the doctor can pick another.
        val failure = list.findViewById<View>(R.id.incl_layout_pharmacy_failure)
        SignedInDoctor.pumpUntil { shown(failure) }
        assertTrue(!list.isFinishing && shown(OfflineScreens.withText(failure, list.getString(R.string.preferred_pharmacy_error))))
    }

    @Test
    fun theDeliveryChoiceSheetClosesWhenTheListIsBuiltAgainFromItsSavedState() {
        val prescription = PrescriptionInfo().apply { productId = "p-100"; productName = "Paracetamol 500 mg"; quantity = 2; sellingUnit = "strip" }
        val pharmacies = OfflineScreens.closedConsultationsPharmacies("+628120000063", "8177880063", listOf(prescription))
        ShadowChoreographer.setPaused(true)
        val screen = Robolectric.buildActivity(PreferredPharmacyListActivity::class.java, pharmacies).setup()
        val rows = screen.get().findViewById<RecyclerView>(R.id.pp_recycler_view)
        SignedInDoctor.pumpUntil { rows.childCount > 0 && shown(rows.getChildAt(0)) }
        rows.getChildAt(0).findViewById<View>(R.id.parent_view).performClick()
        SignedInDoctor.pumpUntil { ShadowDialog.getLatestDialog()?.isShowing == true }

        // The app's process ends with the sheet open; the list is built again from its saved state, and the
        // sheet, whose choices went with the old list, closes.
        val saved = Bundle()
        screen.pause().saveInstanceState(saved).stop().destroy()
        val again = Robolectric.buildActivity(PreferredPharmacyListActivity::class.java, pharmacies).setup(saved)
        SignedInDoctor.pumpUntil { again.get().supportFragmentManager.fragments.none { it is ConfirmationBottomSheetDialog } }
        assertTrue(!again.get().isFinishing)
        again.pause().stop().destroy()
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
        assertEquals("5054", (SignedInDoctor.run(UCValidateLocation(map), UCValidateLocation.RequestValues(-7.8, 110.4)) as UCError).code)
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
