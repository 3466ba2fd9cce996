/*
 * The two shoot tabs, photo and video, chosen through SelectTab.
 */
package com.evradex.wc.presentation.screens.photographer

enum class ShootTab { PHOTO, VIDEO }
