package quadevel.patientmanagement.util

/** Posted on EventBus after a profile is saved, so screens showing the profile can refresh it. */
class ProfileUpdateEvent
