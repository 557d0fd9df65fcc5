package com.wellelin.common.glide

import q3.c_2

/**
 * Declares no members of its own; the annotation and superclass carry everything.
 */
@c_2
class KKGlideModule : com.bumptech.glide.module.c_2()
