/*
 * Implements the country-dialog callback with an empty selection handler, so choosing a country
 * has no effect.
 */
package com.quadevel.flores.dialogs

import com.quadevel.flores.utils.SupportedCountry

private class SearchableCountryListPreviewCallback : SupportCountriesDialog.SupportCountriesDialogCallBack {

    override fun onCountrySelected(supportedCountry: SupportedCountry) {
    }
}
