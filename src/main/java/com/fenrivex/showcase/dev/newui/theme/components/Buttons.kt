/*
 * Draws two fixed-size themed buttons, plus previews of each in normal, uppercase and disabled
 * states. SmallButton and MediumButton only pick a size and text style, then pass everything to
 * the private ThemeButton. ThemeButton applies the shared colors, pill shape and flat elevation,
 * and all colors come from app color resources.
 */
package com.fenrivex.showcase.dev.newui.theme.components

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.fenrivex.presentation.common.theme.AppTextStyles
import com.fenrivex.showcase.dev.R

/**
 * Previews pass an empty click lambda because only the look is inspected.
 */
@Preview
@Composable
fun SmallButtonPreview() {
	SmallButton(text = "Small") { }
}

@Preview
@Composable
fun SmallButtonUppercasePreview() {
	SmallButton(text = "SMALL") { }
}
@Preview
@Composable
fun SmallButtonUppercaseDisabledPreview() {
	SmallButton(text = "SMALL", enabled = false) { }
}

@Preview
@Composable
fun MediumButtonPreview() {
	MediumButton(text = "Medium") { }
}

@Preview
@Composable
fun MediumButtonUppercasePreview() {
	MediumButton(text = "MEDIUM") { }
}
@Preview
@Composable
fun MediumButtonUppercaseDisabledPreview() {
	MediumButton(text = "MEDIUM", enabled = false) { }
}

/**
 * The size is fixed at 140 by 40 dp, so the width does not grow with a longer label.
 */
@Composable
fun SmallButton (
	text: String,
	enabled: Boolean = true,
	onClick: () -> Unit,
) = ThemeButton(
		width = 140.dp,
		height = 40.dp,
		text = text,
		textStyle = AppTextStyles.robotoBold14,
		enabled = enabled,
		onClick = onClick)

/**
 * Works like SmallButton, but at 328 by 55 dp with the 16-size bold text style.
 */
@Composable
fun MediumButton (
	text: String,
	enabled: Boolean = true,
	onClick: () -> Unit
) = ThemeButton(
		width = 328.dp,
		height = 55.dp,
		text = text,
		textStyle = AppTextStyles.robotoBold16,
		enabled = enabled,
		onClick = onClick)


@Composable
private fun ThemeButton(
	width: Dp,
	height: Dp,
	text: String,
	textStyle: TextStyle,
	enabled: Boolean,
	onClick: () -> Unit
) {
	val modifier = Modifier
		.width(width)
		.height(height)

	// Only the background colors are overridden, and the Text below sets its own color, so the
	// content color from these defaults is not used.
	val colors = ButtonDefaults.buttonColors(
		backgroundColor = colorResource(R.color.colorBgButtonRaised),
		disabledBackgroundColor = colorResource(R.color.colorBgButtonRaisedDisabled),
	)

	// The Int overload is a percentage, so 50 gives fully rounded ends; on the 40 dp button each
	// corner radius is 20 dp.
	val shape = RoundedCornerShape(50)

	// All three elevations are zero, so the button stays flat when pressed or disabled.
	Button(
		onClick = onClick,
		modifier = modifier,
		enabled = enabled,
		elevation = ButtonDefaults.elevation(0.dp, 0.dp, 0.dp),
		shape = shape,
		colors = colors,
	) {
		// The label color follows enabled directly, so enabled = false selects the disabled text
		// color.
		val textColorId =
			if (enabled) R.color.colorTextButtonRaised
			else R.color.colorTextButtonDisabled
		Text(
			text = text,
			color = colorResource(textColorId),
			style = textStyle
		)
	}
}
