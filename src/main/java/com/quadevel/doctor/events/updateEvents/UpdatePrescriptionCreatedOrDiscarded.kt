package com.quadevel.doctor.events.updateEvents

/**
 * The offline prescription was created or discarded.
 */
class UpdatePrescriptionCreatedOrDiscarded
