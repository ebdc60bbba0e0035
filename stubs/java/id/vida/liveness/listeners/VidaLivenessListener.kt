package id.vida.liveness.listeners

// Stand-in for VIDA's liveness SDK listener (see id/vida/liveness/VidaLiveness.kt). The app
// implements none of its callbacks, so none is declared here.
interface VidaLivenessListener
