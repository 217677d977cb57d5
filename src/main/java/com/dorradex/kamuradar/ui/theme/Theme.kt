/*
 * Holds the app's shared colours as constants, two text styles built on them, and a Canvas-drawn
 * star used as a brand mark. Both KrType styles take their colour from KrColors.ink, so changing
 * ink recolours titles and body text alike.
 */
package com.dorradex.kamuradar.ui.theme

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/** The app's palette: navy brand on a warm light canvas, gold accents, status greens/ambers/reds. */
object KrColors {
    val canvas = Color(0xFFF6F4EF)
    val panel = Color(0xFFEDEFF5)
    val border = Color(0xFFE2E4EA)
    val heroTop = Color(0xFFE9EEF7)
    val navy = Color(0xFF14284B)
    val brand = Color(0xFF1F3B70)
    val ink = Color(0xFF111827)
    val inkSoft = Color(0xFF4B5563)
    val secondary = Color(0xFF5B6474)
    val tertiary = Color(0xFF8A93A3)
    val muted = Color(0xFF9AA1AD)
    val accentGold = Color(0xFFC9A24A)
    val goldText = Color(0xFFE7C777)
    val yellow = Color(0xFFE0A100)
    val green = Color(0xFF1E8E4F)
    val greenBg = Color(0xFFE3F4EA)
    val amber = Color(0xFFB86E00)
    val amberBg = Color(0xFFFFF1DB)
    val red = Color(0xFFC62828)
    val redBg = Color(0xFFFDE7E7)
    /** Soft green for a dot drawn on navy. */
    val ProGreenSoft = Color(0xFF7EE2A8)
}

/** Text styles shared by the tab screens. */
object KrType {
    val ScreenTitle = TextStyle(color = KrColors.ink, fontSize = 26.sp, fontWeight = FontWeight.Bold)
    val Body = TextStyle(color = KrColors.ink, fontSize = 14.sp, lineHeight = 20.sp)
}

/** The brand mark: an eight-pointed Seljuk star. */
@Composable
fun SeljukStarMark(size: Dp, color: Color) {
    // Inside the DrawScope, this.size is the canvas size in pixels, not the Dp parameter, which
    // only sets the layout size.
    Canvas(Modifier.size(size)) {
        val c = Offset(this.size.width / 2, this.size.height / 2)
        // minDimension keeps the star inside a non-square canvas; for a 100 by 100 pixel canvas,
        // outer is 50 and inner is 31.
        val outer = this.size.minDimension / 2
        val inner = outer * 0.62f
        val path = Path()
        // The 16 vertices alternate outer and inner radius, so the even indices form the eight
        // points and the odd ones form the notches between them.
        for (i in 0 until 16) {
            val r = if (i % 2 == 0) outer else inner
            // The step is PI/8, or 22.5 degrees, and the minus PI/2 offset puts vertex 0 straight
            // above the centre, so one point always faces up.
            val a = PI / 8 * i - PI / 2
            val x = c.x + r * cos(a).toFloat()
            val y = c.y + r * sin(a).toFloat()
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        // Closing the path joins the last notch back to the top point before it is filled.
        path.close()
        drawPath(path, color)
    }
}
