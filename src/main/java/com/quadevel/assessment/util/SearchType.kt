/*
 * Holds a single string constant whose value is "multi".
 */
package com.quadevel.assessment.util

class SearchType {
  companion object {
    const val MULTI_SEARCH_TYPE = "multi"
  }
}
