package id.vida.liveness.dto

// Stand-in for VIDA's liveness SDK request (see id/vida/liveness/VidaLiveness.kt): the keys VIDA
// issues to the app.
class VidaLivenessRequest {
    var apiKey: String? = null
    var licenseKey: String? = null
}
