package com.quadevel.doctor.apotiklite

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.doctor.Injection
import com.quadevel.doctor.SignedInDoctor
import com.quadevel.doctor.apotiklite.data.OrderType
import com.quadevel.doctor.apotiklite.data.local.Cart
import com.quadevel.doctor.apotiklite.data.remote.CartItem
import com.quadevel.doctor.apotiklite.usecases.UCAbandonOrder
import com.quadevel.doctor.apotiklite.usecases.UCConfirmOrder
import com.quadevel.doctor.apotiklite.usecases.UCCreateOrder
import com.quadevel.doctor.apotiklite.usecases.UCGetOrderStatus
import com.quadevel.doctor.apotiklite.usecases.UCGetPreferredPharmacyList
import com.quadevel.doctor.apotiklite.usecases.UCValidateLocation
import com.quadevel.doctor.app.TestDoctorApp
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.annotation.Config
import stubs.backend.BackendServer
import stubs.backend.ConsultationBackend
import stubs.backend.PharmacyBackend

/**
 * Apotik lite, as its screens' presenters run it: the pharmacy list for a consultation's
 * prescription, the delivery point checked against the pharmacy's area, then the cart's order
 * created, confirmed and read back; an abandoned order can no longer be confirmed.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class ApotikLiteTest {

    private val context get() = ApplicationProvider.getApplicationContext<TestDoctorApp>()
    private val cart get() = Injection.provideCartRepository(context)

    @After
    fun tearDown() {
        Cart.getInstance().clearInstance()
        BackendServer.stop()
        stopKoin()
    }

    /** The consultation's prescription in the cart, at the pharmacy picked from the list. */
    private fun cartAtListedPharmacy(consultationId: String) {
        SignedInDoctor.signIn("+628120000060")
        ConsultationBackend.addConsultation(
            JSONObject().put(
                "consultation", JSONObject().put("id", consultationId).put("status", "closed").put("type", "online")
                    .put("medical_recommendations", JSONArray().put(JSONObject().put("product_id", "para-500").put("quantity", 2)))
            )
        )
        PharmacyBackend.addPharmacy("loc-1", "Apotek Sehat", -6.2, 106.8, mapOf("para-500" to 10), mapOf("para-500" to 4500L))
        val list = SignedInDoctor.run(
            UCGetPreferredPharmacyList(Injection.providePreferredPharmacyRepository(context)),
            UCGetPreferredPharmacyList.RequestValues(consultationId, 1)
        ) as UCGetPreferredPharmacyList.ResponseValue
        val pharmacy = list.productAvailability!!.resultList!!.single()
        assertEquals("Apotek Sehat", pharmacy.name)
        Cart.getInstance().initCart(listOf(CartItem().apply { productId = "para-500"; requestedQuantity = 2 }), consultationId, "user-1", "patient-1")
        Cart.getInstance().applyPreferredPharmacy(OrderType.PP_DELIVERY, pharmacy)
    }

    private fun createOrder(consultationId: String): String =
        (SignedInDoctor.run(UCCreateOrder(cart), UCCreateOrder.RequestValue(consultationId)) as UCCreateOrder.ResponseValue)
            .response.customerOrderId!!

    @Test
    fun theCartIsOrderedFromAListedPharmacyThatDeliversToThePatient() {
        cartAtListedPharmacy("c-erx-1")
        val map = Injection.provideMapRepository(context)
        assertTrue(SignedInDoctor.run(UCValidateLocation(map), UCValidateLocation.RequestValues(-6.21, 106.81)) is UCValidateLocation.ResponseValue)
        assertEquals("5053", (SignedInDoctor.run(UCValidateLocation(map), UCValidateLocation.RequestValues(-7.8, 110.4)) as UCError).code)

        val orderId = createOrder("c-erx-1")
        assertEquals("9000", PharmacyBackend.orders.getValue(orderId).getString("total"))
        SignedInDoctor.run(UCConfirmOrder(cart), UCConfirmOrder.RequestValues(orderId, "rx-1"))

        val status = SignedInDoctor.run(UCGetOrderStatus(cart), UCGetOrderStatus.RequestValue(orderId)) as UCGetOrderStatus.ResponseValue
        assertEquals("confirmed", status.response.status)
    }

    @Test
    fun anAbandonedOrderCannotBeConfirmed() {
        cartAtListedPharmacy("c-erx-2")
        val orderId = createOrder("c-erx-2")

        SignedInDoctor.run(UCAbandonOrder(cart), UCAbandonOrder.RequestValues(orderId))
        assertEquals("abandoned", PharmacyBackend.orders.getValue(orderId).getString("status"))
        assertTrue(SignedInDoctor.run(UCConfirmOrder(cart), UCConfirmOrder.RequestValues(orderId, "rx-2")) is UCError)
    }
}
