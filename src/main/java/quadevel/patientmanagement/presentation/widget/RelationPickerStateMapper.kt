/*
 * Turns relation data and a seed into picker state. Labels come from formatted display strings,
 * and the seed decides both the starting wheel index and the starting key.
 */
package quadevel.patientmanagement.presentation.widget

import com.quadevel.androidcommons.data.Relation

internal object RelationPickerStateMapper {

    /**
     * Returns the item's key rather than its label, or an empty string when the index is outside
     * the list.
     */
    fun labelAt(state: RelationPickerUiState, index: Int): String = state.items.getOrNull(index)?.key.orEmpty()

    fun toUiState(
        relations: List<Relation>,
        seed: RelationPickerSeed,
        toLabel: (String) -> String,
    ): RelationPickerUiState {
        val items = relations.map { relation ->
            RelationPickerItem(relation.key, toLabel(relation.displayString))
        }
        val seedRelation = when (seed) {
            RelationPickerSeed.NoArgument -> relations.firstOrNull()?.key
            is RelationPickerSeed.Argument -> seed.value
        }.orEmpty()
        // For keys A, B, A and seed A the index is 2. An unknown key or a null value gives index
        // 0, while the selected key still holds that seed value or an empty string.
        val seedIndex = when (seed) {
            RelationPickerSeed.NoArgument -> 0
            is RelationPickerSeed.Argument -> seed.value?.let { resolveSeedIndex(relations, it) } ?: 0
        }
        return RelationPickerUiState(
            items = items,
            labels = items.map { it.label },
            initialIndex = seedIndex,
            initialSelectedKey = seedRelation.orEmpty(),
        )
    }

    private fun resolveSeedIndex(relations: List<Relation>, seedKey: String): Int =
        relations.indexOfLast { it.key == seedKey }.takeIf { it >= 0 } ?: 0
}
