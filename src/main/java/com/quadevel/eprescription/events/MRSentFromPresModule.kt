/*
 * Has no properties or members, so an instance holds no data.
 */
package com.quadevel.eprescription.events

class MRSentFromPresModule ()
