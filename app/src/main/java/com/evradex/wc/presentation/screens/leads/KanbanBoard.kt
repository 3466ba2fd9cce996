/*
 * Draws a horizontally scrolling board with one column per visible lead status, each filled with
 * the leads whose custom status matches it. It supports two drag gestures. Column drags keep a
 * dragged index and an x offset, slide the neighbours aside by one column step, and commit a new
 * order on release. Card drags feed a shared drag state, test the card centre against the recorded
 * window bounds of every column, and draw a floating copy of the card above the board. A thumb
 * along the bottom edge reads and drives the same scroll state as the row.
 */
package com.evradex.wc.presentation.screens.leads

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.evradex.wc.shared.model.Lead
import com.evradex.wc.shared.model.LeadStatus
import kotlin.math.roundToInt

/**
 * Holds all drag and hover state itself and reports results only through callbacks: a reordered
 * status list, a lead id with its new status id, and the add, delete, rename and colour actions.
 */
@Composable
fun KanbanBoard(
    statuses: List<LeadStatus>,
    leads: List<Lead>,
    taskCounts: Map<String, Int>,
    taskEmojis: Map<String, List<String>> = emptyMap(),
    leadAmounts: Map<String, Double> = emptyMap(),
    filterStatusIds: Set<String>,
    isCompact: Boolean,
    columnWidth: Dp,
    horizontalPadding: Dp,
    syncingLeadIds: Set<String> = emptySet(),
    isReordering: Boolean = false,
    onReorderStatuses: (List<LeadStatus>) -> Unit = {},
    onAddStatus: () -> Unit,
    onDeleteStatus: (LeadStatus) -> Unit,
    onRenameStatus: (String, String) -> Unit,
    onChangeColor: (String, String) -> Unit,
    onLeadClick: (Lead) -> Unit,
    onStatusChange: (String, String) -> Unit,
    onViewAll: (String) -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // ── State ─────────────────────────────────────────────────────────────
    var rootWindowPos by remember { mutableStateOf(Offset.Zero) }
    // Last measured board size; it is the viewport width for the scroll thumb and the height limit
    // for the floating card.
    var boardSize     by remember { mutableStateOf(IntSize.Zero) }
    // Id of the column under the dragged card's centre, or null; it only drives each column's
    // isHovered flag.
    var hoveredStatusId by remember { mutableStateOf<String?>(null) }
    // Card drag state is kept in one object for the whole board, so the overlay can follow the
    // card across columns rather than staying inside the column it started in.
    val dragState = remember { KanbanDragState() }
    // A plain map rather than Compose state, so writing to it on every layout pass never triggers
    // recomposition; it is read only inside card drag callbacks, and entries whose coordinates are
    // no longer attached are skipped there.
    val columnBounds = remember { HashMap<String, LayoutCoordinates>() }

    // Column drag state
    var colDragIdx     by remember { mutableIntStateOf(-1) }
    // Pixels the dragged column has moved since its drag began; it only has meaning while
    // colDragIdx is not -1.
    var colDragOffsetX by remember { mutableFloatStateOf(0f) }

    // An empty filter shows every status; otherwise only the statuses listed in the filter are
    // shown, in their original order.
    val visibleStatuses = if (filterStatusIds.isEmpty()) statuses
        else statuses.filter { it.id in filterStatusIds }
    // Column drags and card reordering are allowed only without a filter, so the list built from
    // visibleStatuses and passed to onReorderStatuses always holds every status.
    val canReorder = filterStatusIds.isEmpty()

    // ── Live drop target (updates every frame during column drag) ─────────
    val density   = LocalDensity.current
    // Must match the Row's spacedBy gap, otherwise colStepPx would not equal the real distance
    // between columns and drop targets would drift.
    val gap       = if (isCompact) 10.dp else 14.dp
    val gapPx     = with(density) { gap.toPx() }
    val colWidthPx = with(density) { columnWidth.toPx() }
    // Distance from one column's left edge to the next; for example, 280dp columns with a 14dp gap
    // at density 2 give 560 + 28 = 588 px.
    val colStepPx  = colWidthPx + gapPx

    // ── Horizontal scroll — state + themed scrollbar handle ───────────────
    val scrollState = rememberScrollState()

    // Window position and size are recorded so the overlay can turn the drag state's window
    // coordinates into offsets inside this Box.
    Box(modifier = modifier.onGloballyPositioned { coords ->
        rootWindowPos = coords.positionInWindow()
        boardSize     = coords.size
    }) {
        // The Row scrolls as a whole; columns shift with offset modifiers during drags, so the
        // layout positions never change until the new order arrives.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .horizontalScroll(scrollState)
                .padding(horizontal = 0.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(gap),
            verticalAlignment = Alignment.Top,
        ) {
            // Half the horizontal padding sits at each end; the Row's gap is also added after this
            // spacer.
            Spacer(Modifier.width(horizontalPadding / 2))

            // The index is the position in visibleStatuses, the same index space that colDragIdx
            // and the reorder use.
            visibleStatuses.forEachIndexed { index, status ->
                key(status.id) {
                    val isDragged = index == colDragIdx

                    // Live swap: recompute every frame from index + composing offset.
                    val n = visibleStatuses.size
                    // Rounds the offset into whole column steps. For example, index 1 dragged
                    // +1200 px with a 588 px step gives 1 + 2.04, which rounds to 3. The range
                    // starts at 1, so no column can be dropped at position 0. The n > 1 guard
                    // keeps coerceIn from getting an empty range of 1 to 0.
                    val targetIdx = if (colDragIdx != -1 && n > 1)
                        (colDragIdx + colDragOffsetX / colStepPx).roundToInt().coerceIn(1, n - 1)
                    else index

                    // Dragging from 1 to 3 moves columns 2 and 3 one step left, and dragging from
                    // 3 to 1 moves columns 1 and 2 one step right; the dragged column and all
                    // others stay at 0.
                    val displacementTarget = if (colDragIdx == -1 || isDragged) 0f else when {
                        targetIdx > colDragIdx && index > colDragIdx && index <= targetIdx -> -colStepPx
                        targetIdx < colDragIdx && index >= targetIdx && index < colDragIdx -> colStepPx
                        else -> 0f
                    }
                    // Damping 1f (overshoot-free) so the spring settles on target without bouncing.
                    val displacement by animateFloatAsState(
                        targetValue = displacementTarget,
                        animationSpec = spring(
                            dampingRatio = Spring.DampingRatioNoBouncy,
                            stiffness    = 1500f,
                        ),
                        label = "colDisplace_$index",
                    )

                    // Leads with no custom status match no column and are not shown anywhere on
                    // the board.
                    val leadsInStatus = leads.filter { it.customStatus?.id == status.id }

                    // Only columns whose role is "custom" get a delete action and card reordering;
                    // built-in roles pass null and false.
                    KanbanColumn(
                        status          = status,
                        leads           = leadsInStatus,
                        taskCounts      = taskCounts,
                        taskEmojis      = taskEmojis,
                        leadAmounts     = leadAmounts,
                        draggingLeadId  = if (dragState.isDragging) dragState.lead?.id else null,
                        isHovered       = hoveredStatusId == status.id,
                        syncingLeadIds  = syncingLeadIds,
                        canReorderCards = canReorder && status.role == "custom",
                        isReordering    = isReordering,
                        onLeadClick     = onLeadClick,
                        onViewAll       = { onViewAll(status.id) },
                        onDelete        = if (status.role == "custom") ({ onDeleteStatus(status) }) else null,
                        onRename        = { newName -> onRenameStatus(status.id, newName) },
                        onChangeColor   = { newColor -> onChangeColor(status.id, newColor) },
                        // Column drag
                        onColDragStart  = { if (canReorder) { colDragIdx = index; colDragOffsetX = 0f } },
                        onColDrag       = { dx -> colDragOffsetX += dx },
                        onColDragEnd    = {
                            // Commit reorder before resetting
                            val savedIdx    = colDragIdx
                            val savedOffset = colDragOffsetX
                            val nn          = visibleStatuses.size
                            if (savedIdx != -1 && nn > 1) {
                                // Uses the same formula as targetIdx on the values saved at
                                // release, so the committed position matches the last previewed
                                // swap.
                                val computedTarget = (savedIdx + savedOffset / colStepPx)
                                    .roundToInt().coerceIn(1, nn - 1)
                                // Releasing within half a step of the start position rounds back
                                // to the same index, and no callback fires.
                                if (computedTarget != savedIdx) {
                                    val newOrder = visibleStatuses.toMutableList().apply {
                                        // Removing first and then inserting gives the final index.
                                        // For example, [A,B,C,D] moving 1 to 3 becomes [A,C,D] and
                                        // then [A,C,D,B]. A target of nn - 1 or less is always a
                                        // valid insert index after the removal.
                                        add(computedTarget, removeAt(savedIdx))
                                    }
                                    // The board keeps no order of its own; the columns only move
                                    // once the caller supplies a reordered statuses list.
                                    onReorderStatuses(newOrder)
                                }
                            }
                            colDragIdx = -1; colDragOffsetX = 0f
                        },
                        onColDragReset  = { colDragIdx = -1; colDragOffsetX = 0f },
                        // Card cross-column drag
                        onCardDragStart = { lead, count, startWindowPos, size ->
                            dragState.start(lead, count, startWindowPos, size)
                        },
                        onCardDrag      = { _, delta ->
                            dragState.onDrag(delta)
                            val center = dragState.cardCenter
                            var found = false
                            columnBounds.forEach { (sid, coords) ->
                                if (coords.isAttached) {
                                    // The card centre is compared with these bounds, so both must
                                    // be in window coordinates.
                                    val bounds = coords.boundsInWindow()
                                    if (bounds.contains(center)) {
                                        // No early exit: if bounds overlap, the last match in the
                                        // map's iteration order wins.
                                        hoveredStatusId = sid
                                        found = true
                                    }
                                }
                            }
                            if (!found) hoveredStatusId = null
                        },
                        onCardDragEnd   = { leadId ->
                            val center = dragState.cardCenter
                            columnBounds.forEach { (sid, coords) ->
                                if (coords.isAttached) {
                                    val bounds = coords.boundsInWindow()
                                    if (bounds.contains(center)) {
                                        // If the lead is not found, currentStatusId is null and
                                        // any column under the card counts as a change.
                                        val lead = leads.firstOrNull { it.id == leadId }
                                        val currentStatusId = lead?.customStatus?.id
                                        // Dropping a card back into its own column sends nothing.
                                        if (sid != currentStatusId) onStatusChange(leadId, sid)
                                    }
                                }
                            }
                            dragState.reset()
                            hoveredStatusId = null
                        },
                        onCardDragCancel = { _ -> dragState.reset(); hoveredStatusId = null },
                        modifier = Modifier
                            .width(columnWidth)
                            .fillMaxHeight()
                            .offset { IntOffset(
                                (if (isDragged) colDragOffsetX else displacement).roundToInt(), 0
                            ) }
                            .zIndex(if (isDragged) 10f else 0f)
                            .then(if (isDragged) Modifier.graphicsLayer {
                                // The dragged column is drawn faded and raised, and its zIndex of
                                // 10 keeps it above the neighbours it slides past.
                                alpha            = 0.92f
                                shadowElevation  = 20f
                            } else Modifier)
                            .onGloballyPositioned { coords -> columnBounds[status.id] = coords },
                    )
                }
            }

            // Add status button
            OutlinedButton(
                onClick = onAddStatus,
                modifier = Modifier.width(160.dp).padding(top = 8.dp),
                shape = MaterialTheme.shapes.medium,
            ) {
                // No content description, because the button's text already labels it.
                Icon(Icons.Default.Add, contentDescription = null, modifier = Modifier.size(18.dp))
                Spacer(Modifier.width(6.dp))
                Text("Add Status")
            }

            // Trailing half padding, so the Add button can scroll clear of the right edge.
            Spacer(Modifier.width(horizontalPadding / 2))
        }

        // Themed scrollbar handle for horizontal scroll
        BoardScrollHandle(
            scrollState    = scrollState,
            viewportWidthPx = boardSize.width,
        )

        // Drag overlay — follows finger across all columns
        if (dragState.isDragging) {
            // The overlay is drawn only while a drag is active and a lead is set.
            dragState.lead?.let { lead ->
                val cardLocalX = dragState.currentWindowPos.x - rootWindowPos.x
                // Window position minus board position gives coordinates local to the Box; x is
                // left unclamped so the card can follow the finger past the edges.
                val rawLocalY  = dragState.currentWindowPos.y - rootWindowPos.y
                // Rubber-band: clamp Y to board bounds with elastic overshoot
                val cardH      = dragState.cardSize.height.toFloat()
                // Largest top position that keeps the card's bottom inside the board; it is 0 when
                // the card is taller than the board.
                val maxY       = (boardSize.height - cardH).coerceAtLeast(0f)
                // Inside 0 to maxY the card follows the finger exactly; outside that range it
                // moves only partly, as rubberBand computes.
                val cardLocalY = rubberBand(rawLocalY, maxY)

                // A zIndex of 999 keeps the floating card above every column, including a column
                // raised by a column drag.
                Box(
                    modifier = Modifier
                        // ✅ Draw ON TOP of all columns
                        .zIndex(999f)
                        .width(columnWidth)
                        .offset { IntOffset(cardLocalX.roundToInt(), cardLocalY.roundToInt()) }
                        .graphicsLayer {
                            // A slight enlargement with a shadow marks the card as lifted.
                            scaleX = 1.04f
                            scaleY = 1.04f
                            shadowElevation = 24f
                            alpha = 0.95f
                        },
                ) {
                    // Only a visual copy; its click does nothing, and the card's task count comes
                    // from the drag state.
                    LeadCard(
                        lead        = lead,
                        taskCount   = dragState.taskCount,
                        displayAmount = leadAmounts[lead.id],
                        onClick     = {},
                        horizontalPadding = 8.dp,
                    )
                }
            }
        }
    }
}

// ── Overscroll helper — elastic rubber-band used by drag position ────────
private fun rubberBand(value: Float, max: Float): Float = when {
    // Past either limit only 35% of the overshoot is applied. For example, -100 gives -35, and 600
    // with max 500 gives 535.
    value < 0f   -> -(( -value) * 0.35f)    // rubber pull above top
    value > max  ->  max + (value - max) * 0.35f   // rubber pull below bottom
    else         ->  value
}

// ── Themed horizontal scrollbar handle for the board ────────────────────
@Composable
private fun BoxScope.BoardScrollHandle(
    scrollState: ScrollState,
    viewportWidthPx: Int,
) {
    // The handle is hidden when the content fits, since maxValue is then 0, and before the board
    // has been measured.
    val maxScroll = scrollState.maxValue
    if (maxScroll <= 0 || viewportWidthPx <= 0) return
    val density = LocalDensity.current
    val hPad      = 16.dp
    // The track is the board width minus 16dp on each side, held at 1 px or more to keep the later
    // divisions finite.
    val trackWidthPx = (viewportWidthPx - with(density) { (hPad * 2).toPx() })
        .coerceAtLeast(1f)
    // The Row fills the board, so the total content width is the viewport width plus the
    // scrollable range.
    val contentWidthPx = viewportWidthPx + maxScroll
    // Thumb width tracks the visible share, with a 12% minimum. For example, a 1000 px viewport
    // with 3000 px of scroll gives 0.25.
    val thumbFraction  = (viewportWidthPx.toFloat() / contentWidthPx).coerceIn(0.12f, 1f)
    val thumbWidthPx   = thumbFraction * trackWidthPx
    // Distance the thumb can travel; the 1 px floor keeps the division below from being by zero
    // when the thumb fills the track.
    val travelPx       = (trackWidthPx - thumbWidthPx).coerceAtLeast(1f)
    // Continuing the example at density 2: the track is 936 px, the thumb 234 px and the travel
    // 702 px, so a scroll of 1500 puts the thumb at 351 px. Dragging the thumb multiplies dx by
    // maxScroll / travelPx, turning thumb pixels back into content pixels.
    val thumbX         = scrollState.value.toFloat() / maxScroll * travelPx

    // Aligned to the bottom of the board's Box and drawn over the columns, inset by the same 16dp
    // as the track.
    Box(
        modifier = Modifier
            .align(Alignment.BottomCenter)
            .fillMaxWidth()
            .padding(horizontal = hPad)
            .padding(bottom = 4.dp)
            .height(10.dp),
    ) {
        // Faint track
        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth()
                .height(5.dp)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.07f)),
        )
        // Solid thumb
        Box(
            modifier = Modifier
                .offset { IntOffset(thumbX.roundToInt(), 0) }
                .width(with(density) { thumbWidthPx.toDp() })
                .height(10.dp)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.30f))
                .draggable(
                    state = rememberDraggableState { dx ->
                        scrollState.dispatchRawDelta(dx * (maxScroll / travelPx))
                    },
                    orientation = Orientation.Horizontal,
                )
        )
    }
}
