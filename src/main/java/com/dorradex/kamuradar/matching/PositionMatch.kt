/*
 * Pairs a listing position and its index with its own match result.
 */
package com.dorradex.kamuradar.matching

import com.dorradex.kamuradar.model.Position

data class PositionMatch(
    val index: Int,
    val position: Position,
    val result: MatchResult,
)
