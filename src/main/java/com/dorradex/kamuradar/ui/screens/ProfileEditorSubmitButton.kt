/*
 * Draws the profile editor's bottom save bar, a full-width pill button. Pressing it hands the view
 * model, the back callback, the current profile and every field's state holder to saveProfile. The
 * caller owns all of these holders. This composable reads none of them itself and only forwards
 * them. Because the holders are forwarded rather than their values, saveProfile receives the live
 * holders when the click happens.
 */
package com.dorradex.kamuradar.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorradex.kamuradar.data.KamuRadarViewModel
import com.dorradex.kamuradar.model.EducationLevel
import com.dorradex.kamuradar.model.Gender
import com.dorradex.kamuradar.model.MilitaryStatus
import com.dorradex.kamuradar.model.UserProfile
import com.dorradex.kamuradar.ui.theme.KrColors

@Composable
internal fun ProfileEditorSubmitButton(
    current: State<UserProfile>,
    model: KamuRadarViewModel,
    onBack: () -> Unit,
    kpssScoreStr: MutableState<String>,
    kpssType: MutableState<String>,
    education: MutableState<EducationLevel>,
    department: MutableState<String>,
    university: MutableState<String>,
    kpssYear: MutableState<Int>,
    ydsStr: MutableState<String>,
    englishDegree: MutableState<Boolean>,
    alesStr: MutableState<String>,
    birthYearStr: MutableState<String>,
    heightStr: MutableState<String>,
    weightStr: MutableState<String>,
    gender: MutableState<Gender>,
    military: MutableState<MilitaryStatus>,
    licenses: MutableState<Set<String>>,
    certificates: MutableState<Set<String>>,
    experienceYears: MutableState<Int>,
    isEngelli: MutableState<Boolean>,
    isTmy: MutableState<Boolean>,
    isEskiHukumlu: MutableState<Boolean>,
    residenceProvince: MutableState<Int>,
    preferredProvinces: MutableState<Set<Int>>,
) {
    // navigationBarsPadding comes before the 16/12 dp padding, so the system inset is applied
    // first. The button then keeps its own margin above the navigation bar instead of sitting
    // under it.
    Box(
        Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // The save action is only rebuilt when the profile, view model or back callback change.
        val onSave: () -> Unit = remember(current, model, onBack) {
            {
                // These arguments are positional, so their order must match saveProfile's
                // parameter list. The current profile sits fifth, after kpssType, not next to
                // model. Swapping two holders of the same type, such as department and university,
                // would still compile but would store each value in the other field.
                saveProfile(
                    model,
                    onBack,
                    kpssScoreStr,
                    kpssType,
                    current,
                    education,
                    department,
                    university,
                    kpssYear,
                    ydsStr,
                    englishDegree,
                    alesStr,
                    birthYearStr,
                    heightStr,
                    weightStr,
                    gender,
                    military,
                    licenses,
                    certificates,
                    experienceYears,
                    isEngelli,
                    isTmy,
                    isEskiHukumlu,
                    residenceProvince,
                    preferredProvinces,
                )
            }
        }
        Button(
            onClick = onSave,
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp),
            shape = RoundedCornerShape(999.dp),
            colors = ButtonDefaults.buttonColors(containerColor = KrColors.navy),
        ) {
            Text("Kaydet")
        }
    }
}
