/*
 * Extension functions that start one-shot animations on a Window's status bar colour or on a
 * View's translation or alpha. Each call builds a new animator, sets its duration (400 ms by
 * default), attaches a listener whose only job is to run the optional doOnEnd callback, and starts
 * it at once. No animator is returned to the caller. The slide functions read the view's current
 * width or height when they are called, so they need a laid-out view: with a size of 0 the slide
 * has nothing to move.
 */
package co.elvivex.android.template.ui.ktx

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.Window
import android.view.animation.AnticipateInterpolator
import android.view.animation.LinearInterpolator
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils

const val DEFAULT_ANIM_DURATION = 400L

/**
 * Keeps the colour's RGB and steps only its alpha byte from 0 to 255, so the status bar fades in
 * from transparent. Any alpha already in color is overwritten on every frame, so the bar always
 * ends fully opaque; near the middle of the run the bar shows roughly 0x80 alpha.
 */
fun Window.animateStatusBarColorAlpha(
    @ColorInt color: Int,
    duration: Long = DEFAULT_ANIM_DURATION,
    doOnEnd: (() -> Unit)? = null
) {
    val fromAlpha = 0
    val toAlpha = 255
    val colorAnimator = ValueAnimator.ofInt(fromAlpha, toAlpha).apply {
        this.duration = duration
        addUpdateListener {
            val stepAlpha = it.animatedValue as Int
            statusBarColor = ColorUtils.setAlphaComponent(color, stepAlpha)
        }
    }
    colorAnimator.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) = Unit

        // Android calls onAnimationEnd after onAnimationCancel as well, so doOnEnd also runs when
        // the animation is cancelled.
        override fun onAnimationEnd(animation: Animator) {
            doOnEnd?.invoke()
        }

        override fun onAnimationCancel(animation: Animator) = Unit

        override fun onAnimationRepeat(animation: Animator) = Unit
    })
    colorAnimator.start()
}

/**
 * Animates translationY from 0 to minus the view's height, for example from 0 to -200 for a 200 px
 * tall view. It always starts from 0, whatever the current translation is.
 */
fun View.slideUp(duration: Long = DEFAULT_ANIM_DURATION, doOnEnd: (() -> Unit)? = null) {
    ObjectAnimator.ofFloat(
        this,
        View.TRANSLATION_Y,
        0f,
        -height.toFloat()
    ).apply {
        // With AnticipateInterpolator the view first moves slightly downward and then accelerates
        // upward.
        interpolator = AnticipateInterpolator(0.5f)
        this.duration = duration
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) = Unit

            override fun onAnimationEnd(animation: Animator) {
                doOnEnd?.invoke()
            }

            override fun onAnimationCancel(animation: Animator) = Unit

            override fun onAnimationRepeat(animation: Animator) = Unit
        })
        start()
    }
}

/**
 * Slides the view out to the left at constant speed, taking translationX from 0 to -width.
 */
fun View.slideLeftOut(duration: Long = DEFAULT_ANIM_DURATION, doOnEnd: (() -> Unit)? = null) {
    ObjectAnimator.ofFloat(
        this,
        View.TRANSLATION_X,
        0f,
        -width.toFloat(),
    ).apply {
        interpolator = LinearInterpolator()
        this.duration = duration
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) = Unit

            override fun onAnimationEnd(animation: Animator) {
                doOnEnd?.invoke()
            }

            override fun onAnimationCancel(animation: Animator) = Unit

            override fun onAnimationRepeat(animation: Animator) = Unit
        })
        start()
    }
}

/**
 * Starts one width to the right (translationX = width) and slides left to 0, so the view enters
 * from the right.
 */
fun View.slideLeftIn(duration: Long = DEFAULT_ANIM_DURATION, doOnEnd: (() -> Unit)? = null) {
    ObjectAnimator.ofFloat(
        this,
        View.TRANSLATION_X,
        width.toFloat(),
        0f
    ).apply {
        interpolator = LinearInterpolator()
        this.duration = duration
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) = Unit

            override fun onAnimationEnd(animation: Animator) {
                doOnEnd?.invoke()
            }

            override fun onAnimationCancel(animation: Animator) = Unit

            override fun onAnimationRepeat(animation: Animator) = Unit
        })
        start()
    }
}

/**
 * Changes alpha only and leaves visibility as it is, so a caller that wants the view gone does
 * that in doOnEnd.
 */
fun View.fadeOut(duration: Long = DEFAULT_ANIM_DURATION, doOnEnd: (() -> Unit)? = null) {
    ObjectAnimator.ofFloat(
        this,
        View.ALPHA,
        1f,
        0f
    ).apply {
        interpolator = AnticipateInterpolator(0.5f)
        this.duration = duration
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) = Unit

            override fun onAnimationEnd(animation: Animator) {
                doOnEnd?.invoke()
            }

            override fun onAnimationCancel(animation: Animator) = Unit

            override fun onAnimationRepeat(animation: Animator) = Unit
        })
        start()
    }
}

/**
 * Starts from alpha 0 whatever the current alpha is, so a view that is already visible first jumps
 * to transparent.
 */
fun View.fadeIn(duration: Long = DEFAULT_ANIM_DURATION, doOnEnd: (() -> Unit)? = null) {
    ObjectAnimator.ofFloat(
        this,
        View.ALPHA,
        0f,
        1f
    ).apply {
        interpolator = AnticipateInterpolator(0.5f)
        this.duration = duration
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) = Unit

            override fun onAnimationEnd(animation: Animator) {
                doOnEnd?.invoke()
            }

            override fun onAnimationCancel(animation: Animator) = Unit

            override fun onAnimationRepeat(animation: Animator) = Unit
        })
        start()
    }
}
