package quadevel.patientmanagement.presentation.widget

/**
 * Guards the **dismiss** and **select relation** actions so that only the first accepted one runs.
 * **`hide` runs exactly once** per instance on the first accepted action; later calls are ignored.
 */
internal class RelationPickerActions(
    private val onRelationSelected: (relationKey: String) -> Unit,
    private val hide: () -> Unit,
) {
    /** True once an action has been accepted for this instance. */
    private var closing = false

    fun dismiss() {
        if (closing) return
        closing = true
        hide()
    }

    fun selectRelation(selectedKey: String) {
        if (closing) return
        closing = true
        // closing is already true here, so a dismiss or select triggered from inside this callback
        // is ignored. hide() still runs afterwards.
        onRelationSelected(selectedKey)
        hide()
    }
}
