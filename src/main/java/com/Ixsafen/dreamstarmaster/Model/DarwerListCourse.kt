/*
 * Bundles a name, six label, image and id triples, two color ints and a TimeInterpolator, all
 * read-only.
 */
package com.Ixsafen.dreamstarmaster.Model

import android.animation.TimeInterpolator

/**
 * A plain class, not a data class, so its equality compares references.
 */
class DarwerListCourse (val name:String, val s1: String, val img1: Int, val id1: String,val s2: String, val img2: Int,val id2: String,
                        val s3: String, val img3: Int,val id3: String,val s4: String, val img4: Int,val id4: String,
                        val s5: String, val img5: Int,val id5: String,val s6: String, val img6: Int,val id6: String,
                        val colorId1:Int, val colorId2:Int, val interpolator: TimeInterpolator)
