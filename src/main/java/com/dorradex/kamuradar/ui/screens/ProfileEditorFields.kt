/*
 * Renders the editable profile inputs inside a caller's Column and writes every edit straight into
 * the five MutableState holders the caller passes in. Three numeric text fields sit side by side,
 * each keeping only digits up to a fixed length before it stores the text. Below them is a
 * wrapping row of gender choices. A wrapping row of military-status choices follows only when the
 * gender state is MALE. That condition reads gender.value during composition, so changing it
 * recomposes this function and shows or hides the military section.
 */
package com.dorradex.kamuradar.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.dorradex.kamuradar.model.Gender
import com.dorradex.kamuradar.model.MilitaryStatus

/**
 * Profil alanları:
 *  - Doğum Yılı         [1998]
 *  - Boy (cm)            [175]
 *  - Kilo (kg)           [72]
 *  - Cinsiyet
 *  - Askerlik Durumu   (yalnızca erkekler için)
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ColumnScope.ProfileEditorFields(
    birthYearStr: MutableState<String>,
    heightStr: MutableState<String>,
    weightStr: MutableState<String>,
    gender: MutableState<Gender>,
    military: MutableState<MilitaryStatus>
) {
    // Each child column uses Modifier.weight(1f), which splits the row width into three equal
    // parts.
    Row(
        verticalAlignment     = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            FieldLabel("Doğum Yılı")
            // Non-digits are dropped before the text is cut to four characters, so typing or
            // pasting "19a98x7" stores "1998". The stored value may be empty, and no year range is
            // checked here.
            CleanTextInput(
                value         = birthYearStr.value,
                onValueChange = { birthYearStr.value = it.filter { c -> c.isDigit() }.take(4) },
                hint          = "1998",
                keyboardType  = KeyboardType.Number
            )
        }

        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            FieldLabel("Boy (cm)")
            // The same filter is used here with a three-digit cap, so "1805" is stored as "180".
            CleanTextInput(
                value         = heightStr.value,
                onValueChange = { heightStr.value = it.filter { c -> c.isDigit() }.take(3) },
                hint          = "175",
                keyboardType  = KeyboardType.Number
            )
        }

        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            FieldLabel("Kilo (kg)")
            // Weight gets the same rule as height: digits only, at most three, and it may be
            // empty.
            CleanTextInput(
                value         = weightStr.value,
                onValueChange = { weightStr.value = it.filter { c -> c.isDigit() }.take(3) },
                hint          = "72",
                keyboardType  = KeyboardType.Number
            )
        }
    }

    FieldLabel("Cinsiyet")
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement   = Arrangement.spacedBy(8.dp)
    ) {
        genderOptions(gender)
    }

    // Hiding this section does not clear the military state, so it keeps its last value.
    if (gender.value == Gender.MALE) {
        FieldLabel("Askerlik Durumu")
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement   = Arrangement.spacedBy(8.dp)
        ) {
            militaryOptions(military)
        }
    }
}
