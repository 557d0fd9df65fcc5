/*
 * Extends Glide's RequestOptions so that every chained option call keeps the GlideRequestOptions
 * type. Each override only calls the superclass method and casts the result back. The static of...
 * factories start a new instance and apply one option. The get...Options methods lazily build
 * shared instances in static fields. Those shared instances are made with autoClone(), so Glide
 * locks them, and any later option call on one returns a modified copy, which leaves the cached
 * object unchanged for other callers.
 */
package expo.modules.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request options whose chained builder methods keep returning this type.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {
  /**
   * Six lazily filled caches, null until the matching getter first runs; each then holds one
   * autoCloned instance shared by all callers.
   */
  private static GlideRequestOptions centerCropOptions;
  private static GlideRequestOptions centerInsideOptions;
  private static GlideRequestOptions dontTransformOptions;
  private static GlideRequestOptions dontAnimateOptions;
  private static GlideRequestOptions fitCenterOptions;
  /**
   * Filled by getDefaultOptions() with fitCenter(), the same setting as fitCenterOptions but held
   * as a separate object.
   */
  private static GlideRequestOptions defaultOptions;

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions ofOverrideSize(final int size) {
    // Passes size to Glide's single-argument override, which uses it for both width and height, so
    // ofOverrideSize(300) asks for 300 by 300 pixels.
    return new GlideRequestOptions().override(size);
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions ofOverrideSize(final int width, final int height) {
    // Requests a decoded size of width by height pixels instead of the target's own size; for
    // example, 100 and 50 give a 100 by 50 request.
    return new GlideRequestOptions().override(width, height);
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions ofBitmapTransformation(
      @NonNull final com.bumptech.glide.load.Transformation<Bitmap> transform) {
    // Applies one Bitmap transformation through transform(), so the new instance carries only that
    // transformation.
    return new GlideRequestOptions().transform(transform);
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions ofResourceId(@DrawableRes final int resourceId) {
    // Sets a placeholder from a drawable resource id, shown while the load is in progress.
    return new GlideRequestOptions().placeholder(resourceId);
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions ofDrawable(@Nullable final Drawable drawable) {
    // The annotation accepts a null drawable, and the call still returns a new instance.
    return new GlideRequestOptions().placeholder(drawable);
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions getCenterCropOptions() {
    // The first call builds the options with centerCrop() then autoClone(); every later call returns that same
    // stored object.
    if (centerCropOptions == null) {
      centerCropOptions = new GlideRequestOptions()
          .centerCrop()
          .autoClone();
    }
    return centerCropOptions;
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions ofPriority(@NonNull final Priority priority) {
    // Sets the load priority Glide uses when ordering requests, for example Priority.HIGH ahead of
    // Priority.LOW.
    return new GlideRequestOptions().priority(priority);
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions getFitCenterOptions() {
    // Built once with fitCenter() and autoClone(); chaining on the returned object yields a copy,
    // so this cached value stays fitCenter-only.
    if (fitCenterOptions == null) {
      fitCenterOptions = new GlideRequestOptions()
          .fitCenter()
          .autoClone();
    }
    return fitCenterOptions;
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions getCenterInsideOptions() {
    // Follows the same lazy, shared pattern as the other getters, using centerInside(), which only
    // scales images larger than the target down.
    if (centerInsideOptions == null) {
      centerInsideOptions = new GlideRequestOptions()
          .centerInside()
          .autoClone();
    }
    return centerInsideOptions;
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions ofDownsampleStrategy(
      @NonNull final com.bumptech.glide.load.Key strategy) {
    // Calls signature(), not downsample(), so the Key becomes part of Glide's cache keys and
    // changing it makes earlier cached results miss; ofDownsample() is the one that sets a
    // downsample strategy.
    return new GlideRequestOptions().signature(strategy);
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions ofSizeMultiplier(
      @androidx.annotation.FloatRange(from = 0.0, to = 1.0) final float sizeMultiplier
  ) {
    // Glide scales the target size by this factor, so 0.5 on a 200 by 100 target loads about 100
    // by 50; Glide rejects values outside 0 to 1 with IllegalArgumentException.
    return new GlideRequestOptions().sizeMultiplier(sizeMultiplier);
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions ofResourceClass(@NonNull final Class<?> resourceClass) {
    // Sets the resource class the load should decode to, such as Bitmap.class.
    return new GlideRequestOptions().decode(resourceClass);
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions ofSkipMemoryCache(final boolean skipMemoryCache) {
    // Passing true makes the load bypass Glide's in-memory cache; false keeps the default use of
    // it.
    return new GlideRequestOptions().skipMemoryCache(skipMemoryCache);
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions ofDiskCacheStrategy(
      @NonNull final com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
    // Chooses what Glide writes to and reads from its disk cache; for example,
    // DiskCacheStrategy.NONE uses no disk cache at all.
    return new GlideRequestOptions().diskCacheStrategy(diskCacheStrategy);
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions ofTimeout(@androidx.annotation.IntRange(from = 0) int timeout) {
    // The timeout is in milliseconds; the annotation documents the lower bound of 0 but does not
    // check it at runtime.
    return new GlideRequestOptions().timeout(timeout);
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions ofDownsample(
      @NonNull final com.bumptech.glide.load.resource.bitmap.DownsampleStrategy strategy
  ) {
    // Sets how Glide shrinks the source while decoding, which differs from ofDownsampleStrategy(),
    // since that method sets a signature.
    return new GlideRequestOptions().downsample(strategy);
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions ofCompressFormat(
      @NonNull final Bitmap.CompressFormat compressFormat
  ) {
    // Sets the Bitmap.CompressFormat Glide uses when it encodes bitmaps, for example PNG instead
    // of JPEG.
    return new GlideRequestOptions().encodeFormat(compressFormat);
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions ofCompressionQuality(
      @androidx.annotation.IntRange(
          from = 0, to = 100
      ) final int compressionQuality
  ) {
    // The 0 to 100 quality range comes from the annotation only; out-of-range values reach encodeQuality() as
    // given.
    return new GlideRequestOptions().encodeQuality(compressionQuality);
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions ofFallbackResource(@DrawableRes final int resourceId) {
    // Uses error() rather than fallback(), so the resource appears when the load fails.
    return new GlideRequestOptions().error(resourceId);
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions ofFallbackDrawable(@Nullable final Drawable drawable) {
    // Works like the resource variant but takes a Drawable; the annotation allows null.
    return new GlideRequestOptions().error(drawable);
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions getDefaultOptions() {
    // Built with fitCenter() and autoClone() like getFitCenterOptions(), but cached separately, so
    // the two getters never return the same object.
    if (defaultOptions == null) {
      defaultOptions = new GlideRequestOptions().fitCenter().autoClone();
    }
    return defaultOptions;
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions ofOption(@NonNull final com.bumptech.glide.load.DecodeFormat option) {
    // Sets the preferred DecodeFormat; for example, DecodeFormat.PREFER_RGB_565 uses fewer bytes
    // per pixel than the default.
    return new GlideRequestOptions().format(option);
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions ofFrame(@androidx.annotation.IntRange(from = 0) long frameTimeMicros) {
    // Frame time is in microseconds, so 2000000 selects the video frame at about two seconds.
    return new GlideRequestOptions().frame(frameTimeMicros);
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions getDontAnimateOptions() {
    if (dontAnimateOptions == null) {
      // Built lazily with dontAnimate() then autoClone(); later calls reuse this same stored instance.
      dontAnimateOptions = new GlideRequestOptions().dontAnimate().autoClone();
    }
    return dontAnimateOptions;
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions getDontTransformOptions() {
    if (dontTransformOptions == null) {
      // Built lazily with dontTransform() then autoClone(); every later caller shares this instance.
      dontTransformOptions = new GlideRequestOptions().dontTransform().autoClone();
    }
    return dontTransformOptions;
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static <T>GlideRequestOptions ofOptionValue(
      @NonNull final com.bumptech.glide.load.Option<T> option, @NonNull final T value
  ) {
    // Sets any typed Option; the generic T ties the value to the option's type at compile time.
    return new GlideRequestOptions().set(option, value);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions override(int overrideWidth, int overrideHeight) {
    // Every override here casts this way: the superclass returns either this object or, once
    // autoClone() is on, a clone whose runtime class is still GlideRequestOptions, so the cast
    // holds.
    return (GlideRequestOptions) super.override(overrideWidth, overrideHeight);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions apply(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> other) {
    // Merges the options set on other into this instance, and other's values replace any matching
    // ones here.
    return (GlideRequestOptions) super.apply(other);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions placeholder(@DrawableRes int resourceId) {
    return (GlideRequestOptions) super.placeholder(resourceId);
  }

  @NonNull
  @Override
  public GlideRequestOptions autoClone() {
    // Locks this instance so that later option calls act on a clone; the static getters rely on
    // this to share their cached instances.
    return (GlideRequestOptions) super.autoClone();
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions placeholder(@Nullable Drawable drawable) {
    return (GlideRequestOptions) super.placeholder(drawable);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions centerCrop() {
    // Scales the image to fill the target and crops whatever extends past it.
    return (GlideRequestOptions) super.centerCrop();
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions priority(@NonNull Priority priority) {
    return (GlideRequestOptions) super.priority(priority);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions centerInside() {
    return (GlideRequestOptions) super.centerInside();
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public <Y> GlideRequestOptions set(
      @NonNull com.bumptech.glide.load.Option<Y> option, @NonNull Y value) {
    return (GlideRequestOptions) super.set(option, value);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions circleCrop() {
    // Crops the image to a circle by combining center cropping with a circular mask.
    return (GlideRequestOptions) super.circleCrop();
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions signature(@NonNull com.bumptech.glide.load.Key strategy) {
    // Adds a Key to the cache key, so Glide does not reuse results cached under a different
    // signature.
    return (GlideRequestOptions) super.signature(strategy);
  }

  @androidx.annotation.CheckResult
  @Override
  public GlideRequestOptions clone() {
    // Copies through the superclass clone(), which keeps the GlideRequestOptions runtime class
    // that the casts elsewhere depend on; autoCloned instances mutate through this copy.
    return (GlideRequestOptions) super.clone();
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions sizeMultiplier(@androidx.annotation.FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
    return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions decode(@NonNull Class<?> resourceClass) {
    return (GlideRequestOptions) super.decode(resourceClass);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions skipMemoryCache(boolean skipMemoryCache) {
    return (GlideRequestOptions) super.skipMemoryCache(skipMemoryCache);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions disallowHardwareConfig() {
    // Stops Glide from decoding into hardware bitmaps, which is needed when pixels must be read or
    // drawn in software.
    return (GlideRequestOptions) super.disallowHardwareConfig();
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
    return (GlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions theme(@Nullable Resources.Theme theme) {
    // The theme is used to resolve themed resource drawables; the annotation allows null.
    return (GlideRequestOptions) super.theme(theme);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions timeout(@androidx.annotation.IntRange(from = 0) int timeout) {
    return (GlideRequestOptions) super.timeout(timeout);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions dontAnimate() {
    // Turns off transition animations for the load; getDontAnimateOptions() caches an instance
    // with only this set.
    return (GlideRequestOptions) super.dontAnimate();
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions dontTransform() {
    // Removes all transformations, including any that earlier calls on this instance set.
    return (GlideRequestOptions) super.dontTransform();
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions transform(@NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
    return (GlideRequestOptions) super.transform(transformation);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions downsample(@NonNull com.bumptech.glide.load.resource.bitmap.DownsampleStrategy strategy) {
    return (GlideRequestOptions) super.downsample(strategy);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public <Y> GlideRequestOptions transform(
      @NonNull Class<Y> resourceClass, @NonNull com.bumptech.glide.load.Transformation<Y> transformation) {
    return (GlideRequestOptions) super.transform(resourceClass, transformation);
  }

  @SafeVarargs
  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public final GlideRequestOptions transform(@NonNull com.bumptech.glide.load.Transformation<Bitmap> ... transformations) {
    // Java allows @SafeVarargs only on final, static or private methods, so this override must be
    // final; Glide applies the transformations in the order given.
    return (GlideRequestOptions) super.transform(transformations);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
    return (GlideRequestOptions) super.encodeFormat(format);
  }

  @Deprecated
  @SafeVarargs
  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public final GlideRequestOptions transforms(
      @NonNull com.bumptech.glide.load.Transformation<Bitmap> ... transformations) {
    // Forwards to the superclass method of the same name so that callers of the deprecated
    // transforms() keep the subtype.
    return (GlideRequestOptions) super.transforms(transformations);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions useAnimationPool(boolean flag) {
    return (GlideRequestOptions) super.useAnimationPool(flag);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions encodeQuality(@androidx.annotation.IntRange(from = 0, to = 100) int quality) {
    // Used with lossy encode formats such as JPEG; PNG ignores the quality value.
    return (GlideRequestOptions) super.encodeQuality(quality);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
    // Passing true lets loads use Glide's unbounded source executor instead of its default limited
    // one.
    return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions error(@DrawableRes int resourceId) {
    // Resource shown when a load fails; fallback() covers a null model instead.
    return (GlideRequestOptions) super.error(resourceId);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions error(@Nullable Drawable drawable) {
    return (GlideRequestOptions) super.error(drawable);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions fallback(@DrawableRes int resourceId) {
    // Shown when the model is null; if no fallback is set, Glide shows the error drawable in that
    // case.
    return (GlideRequestOptions) super.fallback(resourceId);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions fallback(@Nullable Drawable drawable) {
    return (GlideRequestOptions) super.fallback(drawable);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions fitCenter() {
    return (GlideRequestOptions) super.fitCenter();
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions format(@NonNull com.bumptech.glide.load.DecodeFormat decodeFormat) {
    return (GlideRequestOptions) super.format(decodeFormat);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions frame(@androidx.annotation.IntRange(from = 0) long frameTimeMicros) {
    return (GlideRequestOptions) super.frame(frameTimeMicros);
  }

  @NonNull
  @Override
  public GlideRequestOptions lock() {
    // Like autoClone(), this has no @CheckResult, so callers may ignore its return value without a lint
    // warning.
    return (GlideRequestOptions) super.lock();
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions onlyRetrieveFromCache(boolean isTransformationAllowed) {
    // Passing true limits the load to memory and disk caches, so a cache miss fails instead of
    // fetching the source.
    return (GlideRequestOptions) super.onlyRetrieveFromCache(isTransformationAllowed);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions optionalCenterCrop() {
    // Unlike centerCrop(), the optional variants apply only to resource types that support the
    // transformation and skip the others instead of throwing.
    return (GlideRequestOptions) super.optionalCenterCrop();
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions optionalCenterInside() {
    return (GlideRequestOptions) super.optionalCenterInside();
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions optionalCircleCrop() {
    return (GlideRequestOptions) super.optionalCircleCrop();
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions optionalFitCenter() {
    return (GlideRequestOptions) super.optionalFitCenter();
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions optionalTransform(
      @NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
    return (GlideRequestOptions) super.optionalTransform(transformation);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public <Y> GlideRequestOptions optionalTransform(
      @NonNull Class<Y> resourceClass, @NonNull com.bumptech.glide.load.Transformation<Y> transformation) {
    return (GlideRequestOptions) super.optionalTransform(resourceClass, transformation);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions override(int resourceId) {
    // The argument is used as a size for both width and height, so 64 requests 64 by 64.
    return (GlideRequestOptions) super.override(resourceId);
  }
}
