/*
 * Holds a treatment product's details so they can move between layers and screens, and turns them
 * into a PrescriptionInfo for a prescription. Android Parcel support is written by hand:
 * writeToParcel and the Parcel constructor must read and write the same fields in the same order,
 * and CREATOR builds instances from that constructor. Fields that writeToParcel does not write,
 * such as allergicToPatient, iterEligible, productRisks, gender and age, come back at their
 * defaults after a parcel round trip. toMedicalRecommendation takes a PrescriptionConfig and fills
 * the rest of the PrescriptionInfo only when that config has a compose configuration.
 */
package com.quadevel.eprescription.domain.model

import android.os.Parcel
import android.os.Parcelable
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.data.source.remote.ProductRisk
import com.quadevel.eprescription.data.source.remote.model.ApiPackage
import com.quadevel.eprescription.util.containsBenefitItem
import com.quadevel.eprescription.util.toPackagePrescriptionInfos
import java.util.UUID

/**
 * <p>
 * This class holds the product related (aka treatment product) information. It is used in the SDK
 * to pass treatments across different layers and screens.
 * <p>
 * A [Product] is converted to a [PrescriptionInfo] through [toMedicalRecommendation].
 */
class Product : Parcelable {

    var productId: String? = null

    var productName: String? = null

    var productType: String? = null

    var productThumbNail: String? = null

    var imageUrl: String? = null

    var howToUse: String? = null

    var description: String? = null

    var generalIndication: String? = null

    var warning: String? = null

    var contraindication: String? = null

    var sideEffects: String? = null

    var dosage: String? = null

    var packaging: String? = null

    var composition: String? = null

    var drugsInteraction: String? = null

    var sellingUnit: String? = null

    var visualCue: List<String>? = null
    
    var allowedDosages: List<String>? = null

    var isPrescriptionRequired: Boolean = false

    var merchantName: String? = null

    var basePrice: Long = 0

    var merchantLocations: ArrayList<MerchantLocation>? = null

    var dosageRXMC: String? = null

    var productPackageDetails: ApiPackage? = null

    var quantity = 0
    var allergicToPatient = false
    var iterEligible: Boolean? = null
    var productRisks: ArrayList<ProductRisk>? = null
    var usageRecommendation: String? = null
    var digitalClinicSubCategoryName: String? = null
    var allowSubstitution = false

    /**
     * Substitutes are parcelled as a nested list of Product, so each one is written and read with
     * this class's own parcel layout.
     */
    var substituteProducts: List<Product>? = null
        set(value: List<Product>?) {
            field = value
        }

    var substituteEmptyReason: String? = null

    var gender: String? = null
    var age: String? = null

    /**
     * Only these five fields are set; every other field keeps its declared default.
     */
    constructor(
        productId: String?,
        productName: String?,
        productType: String?,
        sellingUnit: String?,
        productThumbNail: String?
    ) {
        this.productId = productId
        this.productName = productName
        this.productType = productType
        this.sellingUnit = sellingUnit
        this.productThumbNail = productThumbNail
    }

    constructor(
        productId: String?,
        productName: String?,
        productType: String?,
        sellingUnit: String?,
        productThumbNail: String?,
        visualCue: List<String>?,
        allowedDosages: List<String>?,
        allowSubstitution: Boolean
    ) {
        this.productId = productId
        this.productName = productName
        this.productType = productType
        this.sellingUnit = sellingUnit
        this.productThumbNail = productThumbNail
        this.visualCue = visualCue
        this.allowedDosages = allowedDosages
        this.allowSubstitution = allowSubstitution
    }

    /**
     * Leaves every field at its default; copyForSwapPersistence builds on this.
     */
    constructor()

    /**
     * Copy with only the fields kept for swap persistence.
     */
    fun copyForSwapPersistence(): Product = Product().apply {
        // Assignments copy references, so the lists, risks and package details are shared with the
        // original, and later changes to them show in both objects.
        productId = this@Product.productId
        productName = this@Product.productName
        productType = this@Product.productType
        basePrice = this@Product.basePrice
        productPackageDetails = this@Product.productPackageDetails
        quantity = this@Product.quantity
        sellingUnit = this@Product.sellingUnit
        allowedDosages = this@Product.allowedDosages
        dosageRXMC = this@Product.dosageRXMC
        allergicToPatient = this@Product.allergicToPatient
        iterEligible = this@Product.iterEligible
        productRisks = this@Product.productRisks
        substituteProducts = this@Product.substituteProducts
    }

    /**
     * True only when package details exist and hold at least one item; a null at either level
     * gives false.
     */
    fun isPackageAvailable(): Boolean {
        return productPackageDetails?.packageItems?.isNotEmpty() == true
    }

    /**
     * For example, "ABC" gives true, while "EPS-12" gives false. A null or empty id also gives
     * false.
     */
    fun isTimor(): Boolean {
        return !productId.isNullOrEmpty() && productId?.startsWith("EPS-") == false
    }

    /**
     * Converts [Product] to [PrescriptionInfo]
     *
     * @param prescriptionConfig configuration used for sub products and for matching the selling unit
     * @return [PrescriptionInfo]
     * */
    fun toMedicalRecommendation(prescriptionConfig: PrescriptionConfig): PrescriptionInfo {
        val prescriptionInfo = PrescriptionInfo()

        // A missing or empty id gets "EPS-" plus a random UUID, so two calls on the same product
        // give different ids.
        if (productId.isNullOrEmpty()) {
            prescriptionInfo.productId = "EPS-${UUID.randomUUID()}"
        } else {
            prescriptionInfo.productId = productId
        }

        prescriptionInfo.allergicToPatient = allergicToPatient
        prescriptionInfo.iterEligible = iterEligible
        prescriptionInfo.productRisk = productRisks
        prescriptionInfo.gender=gender
        prescriptionInfo.age=age
        prescriptionInfo.productName = productName
        prescriptionInfo.sellingUnit = sellingUnit
        prescriptionInfo.allowedDosages = allowedDosages
        prescriptionInfo.substituteEmptyReason = substituteEmptyReason

        //Setting Dosage ERx field
        prescriptionInfo.dosageERx = dosageRXMC
        // Both dosage fields start from the same value.
        prescriptionInfo.originalDosageRx = dosageRXMC

        // A null productType falls back to "product".
        prescriptionInfo.productType = productType ?: "product"
        prescriptionInfo.quantity = quantity

        // This runs after the id is set, so sub products get the generated id when the product had
        // none. hasBenefit keeps its default when there is no package.
        if (isPackageAvailable()) {
            prescriptionInfo.subProducts = productPackageDetails?.let {
                it.toPackagePrescriptionInfos(
                    prescriptionInfo.productId,
                    prescriptionConfig
                )
            }
            prescriptionInfo.hasBenefit = prescriptionInfo.subProducts?.containsBenefitItem() ?: false
        }

        // Without a compose configuration the remaining fields are left unset
        val composeConfigInfo = prescriptionConfig.composeConfigInfo ?: return prescriptionInfo

        // The loop does not stop at a match, so if several units match the selling unit, the last
        // one wins. A null selling unit is matched as an empty string.
        composeConfigInfo.prescriptionComposeConfiguration?.uomList?.forEach { unit ->
            if (unit.hasDisplayName(prescriptionInfo.sellingUnit ?: "")){
                prescriptionInfo.sellingUnitValue = unit.value
            }
        }

        // sellingUnitValue is sent as empty when no unit matched
        if (prescriptionInfo.sellingUnitValue.isNullOrEmpty()) {
            prescriptionInfo.sellingUnitValue = ""
        }

        // Substitutes and basePrice are copied only when a compose configuration exists. The early
        // return above leaves them unset.
        prescriptionInfo.substituteProducts = substituteProducts

        prescriptionInfo.basePrice = basePrice
        return prescriptionInfo
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each write here is paired with a read in the Parcel constructor, in the same position.
     * Adding, removing or reordering a field on one side only misaligns every value after it.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(productId)
        dest.writeString(productName)
        dest.writeString(productType)
        dest.writeString(productThumbNail)
        dest.writeString(imageUrl)
        dest.writeString(howToUse)
        dest.writeString(description)
        dest.writeString(generalIndication)
        dest.writeString(warning)
        dest.writeString(contraindication)
        dest.writeString(sideEffects)
        dest.writeString(dosage)
        dest.writeString(packaging)
        dest.writeString(composition)
        dest.writeString(drugsInteraction)
        dest.writeString(sellingUnit)
        dest.writeStringList(visualCue)
        dest.writeStringList(allowedDosages)
        // Booleans are written as a byte, 1 for true and 0 for false. The constructor reads any
        // nonzero byte back as true.
        dest.writeByte(if (isPrescriptionRequired) 1.toByte() else 0.toByte())
        dest.writeString(merchantName)
        dest.writeLong(basePrice)
        dest.writeList(merchantLocations)
        dest.writeString(dosageRXMC)
        // The package is written as a nested Parcelable and read back with ApiPackage's class
        // loader.
        dest.writeParcelable(productPackageDetails, 0)
        dest.writeInt(quantity)
        dest.writeString(usageRecommendation)
        dest.writeString(digitalClinicSubCategoryName)
        dest.writeByte(if (allowSubstitution) 1.toByte() else 0.toByte())
        dest.writeList(substituteProducts)
        dest.writeString(substituteEmptyReason)
    }

    /**
     * This is reached only through CREATOR. Every read must match the type and position of the
     * write in writeToParcel.
     */
    protected constructor(`in`: Parcel) {
        productId = `in`.readString()
        productName = `in`.readString()
        productType = `in`.readString()
        productThumbNail = `in`.readString()
        imageUrl = `in`.readString()
        howToUse = `in`.readString()
        description = `in`.readString()
        generalIndication = `in`.readString()
        warning = `in`.readString()
        contraindication = `in`.readString()
        sideEffects = `in`.readString()
        dosage = `in`.readString()
        packaging = `in`.readString()
        composition = `in`.readString()
        drugsInteraction = `in`.readString()
        sellingUnit = `in`.readString()
        visualCue = `in`.createStringArrayList()
        allowedDosages = `in`.createStringArrayList()
        isPrescriptionRequired = `in`.readByte().toInt() != 0
        merchantName = `in`.readString()
        basePrice = `in`.readLong()
        // The list is read with MerchantLocation's class loader and cast to ArrayList without a
        // type check on its elements.
        merchantLocations = `in`.readArrayList(MerchantLocation::class.java.classLoader) as ArrayList<MerchantLocation>?
        dosageRXMC = `in`.readString()
        productPackageDetails = `in`.readParcelable(ApiPackage::class.java.classLoader)
        quantity = `in`.readInt()
        usageRecommendation = `in`.readString()
        digitalClinicSubCategoryName = `in`.readString()
        allowSubstitution = `in`.readByte().toInt() != 0
        // Each nested substitute is rebuilt through this class's CREATOR, and its own substitutes
        // are rebuilt the same way.
        substituteProducts = `in`.readArrayList(Product::class.java.classLoader) as List<Product>?
        substituteEmptyReason = `in`.readString()
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where the Android parcel machinery
         * looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Product> = object : Parcelable.Creator<Product> {
            override fun createFromParcel(source: Parcel): Product {
                return Product(source)
            }

            override fun newArray(size: Int): Array<Product?> {
                // Returns an array of the requested size with every slot null.
                return arrayOfNulls(size)
            }
        }
    }
}
