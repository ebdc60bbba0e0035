/*
 * A PrescriptionActor that differs from its base only by passing the PRESCRIPTION_ACTOR_PATIENT
 * marker to the base constructor.
 */
package com.quadevel.eprescription

class PrescriptionPatient : PrescriptionActor(PRESCRIPTION_ACTOR_PATIENT)
