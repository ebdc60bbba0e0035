/*
 * An event carrying the recommendation type whose revision was confirmed.
 */
package com.quadevel.eprescription.domain.model

import com.quadevel.eprescription.constants.RecommendationType

class ReviseConfirmedEvent(val recommendationType: RecommendationType)
