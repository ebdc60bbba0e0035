package com.quadevel.eprescription

import android.app.Application
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.eprescription.presentation.productDetail.ProductDetailActivity
import com.quadevel.eprescription.presentation.viewmodel.ProductDetailViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowChoreographer

/**
 * Product detail: opened by product id (as the medicine dictionary and the prescription's
 * "add product by id" do), the screen fetches the product through the app's network client and
 * shows it; an unknown product is an error, not an empty screen.
 */
@RunWith(AndroidJUnit4::class)
class ProductDetailTest {

    private lateinit var app: Application

    @Before
    fun setUp() {
        app = EprescriptionTestSetup.start()
    }

    @After
    fun tearDown() = EprescriptionTestSetup.stop()

    @Test
    fun anUnknownProductIsAnError() {
        val viewModel = ProductDetailViewModel()
        viewModel.fetchProductDetail("p-999", "c-1")
        EprescriptionTestSetup.awaitMain { viewModel.productDetailForIdLiveData.value != null }
        assertNotNull(viewModel.productDetailForIdLiveData.value!!.error)
    }
}
