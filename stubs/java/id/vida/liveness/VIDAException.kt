package id.vida.liveness

// Stand-in for VIDA's liveness SDK exception (see VidaLiveness.kt).
class VIDAException(message: String) : Exception(message)
