/*
 * Draws the home screen's search row: a search icon, a single-line text field with a placeholder,
 * a clear button and a round filter button with a count badge. The typed text lives in the
 * caller's searchText state, and the view model only receives it when the keyboard's Search action
 * fires or when the clear button is pressed, so typing alone does not change the search. The
 * filter button only sets the shared showFilterSheet flag to true. The badge reads
 * filter.activeCount, so it recomposes whenever that state changes.
 */
package com.dorradex.kamuradar.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.Tune
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorradex.kamuradar.data.KamuRadarViewModel
import com.dorradex.kamuradar.model.FilterState
import com.dorradex.kamuradar.ui.theme.KrColors

/**
 * Holds only state holders and collaborators passed in by the caller. Because invoke reads their
 * values during composition, Compose recomposes the row whenever searchText, showFilterSheet or
 * filter changes.
 */
internal class HomeScreenSearchRowContent(
    private val searchText: MutableState<String>,
    private val vm: KamuRadarViewModel,
    private val focusManager: FocusManager,
    private val showFilterSheet: MutableState<Boolean>,
    private val filter: State<FilterState>
) {
    @Composable
    operator fun invoke() {
            Row(modifier = Modifier.fillMaxWidth().padding(
                start = 14.dp,
                top = 6.dp,
                end = 6.dp,
                bottom = 6.dp
            ), verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Rounded.Search,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = KrColors.secondary.copy(alpha = 0.8f)
                )

                Spacer(Modifier.width(8.dp))

                // weight(1f) gives this Box all the width left after the icon, the 8dp spacer, the
                // optional 32dp clear button and the 40dp filter button. The placeholder and the
                // field are stacked inside it at the top-start corner.
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                    // BasicTextField draws no hint of its own, so this Text stands in for one
                    // beneath the field and disappears as soon as one character is typed.
                    if (searchText.value.isEmpty()) {
                        Text(
                            text = "Unvan, kurum veya şehir ara",
                            color = KrColors.tertiary,
                            fontSize = 14.5.sp
                        )
                    }

                    BasicTextField(
                        value = searchText.value,
                        onValueChange = { searchText.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        textStyle = TextStyle(
                            color = KrColors.ink,
                            fontSize = 14.5.sp
                        ),
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                        keyboardActions = KeyboardActions(onSearch = {
                            focusManager.clearFocus()
                            vm.updateSearch(searchText.value)
                        }),
                        singleLine = true
                    )
                }

                // Clearing resets both the local text and the view model's query. If only the
                // field were emptied, the results would still be filtered by the old query.
                if (searchText.value.isNotEmpty()) {
                    IconButton(onClick = {
                        searchText.value = ""
                        vm.updateSearch("")
                    }, modifier = Modifier.size(32.dp)) {
                        Icon(
                            imageVector = Icons.Rounded.Close,
                            contentDescription = "Temizle",
                            modifier = Modifier.size(16.dp),
                            tint = KrColors.secondary
                        )
                    }
                }

                // Filter button with the active filter count badge in its top-end corner
                Box(contentAlignment = Alignment.TopEnd) {
                    // clip comes before background and clickable, so the navy fill is painted as a
                    // circle and the click ripple stays inside the 40dp circle.
                    Box(
                        modifier = Modifier
                            .size(40.dp)
                            .clip(CircleShape)
                            .background(KrColors.navy)
                            .clickable(onClick = { showFilterSheet.value = true }),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            imageVector = Icons.Rounded.Tune,
                            contentDescription = "Filtrele",
                            modifier = Modifier.size(19.dp),
                            tint = Color.White
                        )
                    }

                    // The badge appears only for a positive count. For example, an activeCount of
                    // 3 shows "3" in an 18dp yellow circle, and the outer Box's TopEnd alignment
                    // places it over the button's top-right corner.
                    if (filter.value.activeCount > 0) {
                        Box(
                            modifier = Modifier
                                .size(18.dp)
                                .background(KrColors.yellow, CircleShape),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = filter.value.activeCount.toString(),
                                color = Color.White,
                                fontSize = 10.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }
            }
        }
}
