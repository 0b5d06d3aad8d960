package androidx.compose.runtime

import androidx.collection.MutableObjectList
import androidx.collection.ObjectList
import androidx.collection.ScatterMap
import androidx.collection.emptyScatterMap
import androidx.collection.mutableScatterMapOf
import androidx.compose.runtime.collection.sortedBy

class MovableContentState(
    internal val slotTable: SlotTable
) {
    internal fun extractNestedStates(
        applier: Applier<*>,
        references: ObjectList<MovableContentStateReference>
    ): ScatterMap<MovableContentStateReference, MovableContentState> {
        // References whose anchors belong to another slot table are dropped. The list is copied
        // only when at least one must go; otherwise the caller's list is reused.
        val referencesList =
            if (references.any { !slotTable.ownsAnchor(it.anchor) }) {
                MutableObjectList<MovableContentStateReference>().also { list ->
                    references.forEach { if (slotTable.ownsAnchor(it.anchor)) list.add(it) }
                }
            } else references
        val slotTableRef = slotTable
        // Sorting by group index lets one writer pass move forward through the table, opening and
        // closing groups without going back.
        val referencesToExtract = referencesList.sortedBy { slotTableRef.anchorIndex(it.anchor) }

        fun SlotWriter.closeToGroupContaining(group: Int) {
            // Closes groups until the current parent holds the target index. Stopping at parent >=
            // 0 keeps the root open.
            while (parent >= 0 && currentGroupEnd <= group) {
                skipToGroupEnd()
                endGroup()
            }
        }

        fun SlotWriter.openParent(parent: Int) {
            closeToGroupContaining(parent)
            // Enters groups that contain the target parent and skips those that end before it.
            while (currentGroup != parent && !isGroupEnd) {
                if (parent < getNextGroup()) {
                    startGroup()
                } else {
                    skipGroup()
                }
            }
            if (currentGroup != parent) {
                composeImmediateRuntimeError("Unexpected slot table structure")
            }
            startGroup()
        }

        // With nothing to extract, no writer is opened and the table is left untouched.
        if (referencesToExtract.isEmpty()) return emptyScatterMap()

        val result = mutableScatterMapOf<MovableContentStateReference, MovableContentState>()

        slotTable.write { writer ->
            for (i in referencesToExtract.indices) {
                val reference = referencesToExtract[i]
                val anchor = reference.anchor
                val group = writer.anchorIndex(anchor)
                val parent = writer.parent(group)
                writer.closeToGroupContaining(parent)
                writer.openParent(parent)
                // The writer sits on the parent's first child, so this moves it across siblings to
                // the target group.
                writer.advanceBy(group - writer.currentGroup)
                val composition = reference.composition
                val content = extractMovableContentAtCurrent(composition, reference, writer, applier)
                result.set(reference, content)
            }
            // Int.MAX_VALUE lies past every group, so every open group is closed before the write
            // ends.
            writer.closeToGroupContaining(Int.MAX_VALUE)
        }
        return result
    }
}
