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
   * These shared instances are filled lazily by the get*Options methods; once set, a field is
   * never reassigned.
   */
  private static GlideRequestOptions centerCropOptions;
  private static GlideRequestOptions centerInsideOptions;
  private static GlideRequestOptions dontTransformOptions;
  private static GlideRequestOptions dontAnimateOptions;
  private static GlideRequestOptions fitCenterOptions;
  private static GlideRequestOptions defaultOptions;

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions ofPlaceholderResource(final int resourceId) {
    // Each of* factory starts from a new instance, so callers never share state through the
    // result.
    return new GlideRequestOptions().z0(resourceId);
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions ofOverrideSize(final int width, final int height) {
    return new GlideRequestOptions().override(width, height);
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions ofBitmapTransformation(
      @NonNull final com.bumptech.glide.load.Transformation<Bitmap> transform) {
    return new GlideRequestOptions().Q0(transform);
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions ofResourceId(@DrawableRes final int resourceId) {
    return new GlideRequestOptions().B0(resourceId);
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions ofDrawable(@Nullable final Drawable drawable) {
    return new GlideRequestOptions().C0(drawable);
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions getCenterCropOptions() {
    // The first call builds the options with c() then b(); every later call returns that same
    // stored object.
    if (centerCropOptions == null) {
      centerCropOptions = new GlideRequestOptions()
          .c()
          .b();
    }
    return centerCropOptions;
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions ofPriority(@NonNull final Priority priority) {
    return new GlideRequestOptions().priority(priority);
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions getFitCenterOptions() {
    // Built once on first use; all later callers receive this one instance.
    if (fitCenterOptions == null) {
      fitCenterOptions = new GlideRequestOptions()
          .g()
          .b();
    }
    return fitCenterOptions;
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions getCenterInsideOptions() {
    // After the first call, the same stored instance is returned to every caller.
    if (centerInsideOptions == null) {
      centerInsideOptions = new GlideRequestOptions()
          .h()
          .b();
    }
    return centerInsideOptions;
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions ofDownsampleStrategy(
      @NonNull final com.bumptech.glide.load.g_2 strategy) {
    return new GlideRequestOptions().K0(strategy);
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions ofSizeMultiplier(
      @androidx.annotation.FloatRange(from = 0.0, to = 1.0) final float sizeMultiplier
  ) {
    // The 0.0 to 1.0 range is only a lint annotation; nothing here rejects values outside it at
    // runtime.
    return new GlideRequestOptions().sizeMultiplier(sizeMultiplier);
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions ofResourceClass(@NonNull final Class<?> resourceClass) {
    return new GlideRequestOptions().decode(resourceClass);
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions ofSkipMemoryCache(final boolean skipMemoryCache) {
    return new GlideRequestOptions().M0(skipMemoryCache);
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions ofDiskCacheStrategy(
      @NonNull final com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
    return new GlideRequestOptions().diskCacheStrategy(diskCacheStrategy);
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions ofTimeout(@androidx.annotation.IntRange(from = 0) int timeout) {
    // The timeout must be zero or more per the annotation, but the value is passed on unchecked.
    return new GlideRequestOptions().P0(timeout);
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions ofDownsample(
      @NonNull final com.bumptech.glide.load.resource.bitmap.DownsampleStrategy strategy
  ) {
    return new GlideRequestOptions().downsample(strategy);
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions ofCompressFormat(
      @NonNull final Bitmap.CompressFormat compressFormat
  ) {
    return new GlideRequestOptions().encodeFormat(compressFormat);
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions ofCompressionQuality(
      @androidx.annotation.IntRange(
          from = 0, to = 100
      ) final int compressionQuality
  ) {
    // The 0 to 100 quality range comes from the annotation only; out-of-range values reach w() as
    // given.
    return new GlideRequestOptions().w(compressionQuality);
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions ofFallbackResource(@DrawableRes final int resourceId) {
    return new GlideRequestOptions().x(resourceId);
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions ofFallbackDrawable(@Nullable final Drawable drawable) {
    return new GlideRequestOptions().y(drawable);
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions getDefaultOptions() {
    // Unlike the other factories, this one is created once and then shared by every caller.
    if (defaultOptions == null) {
      defaultOptions = new GlideRequestOptions().B().b();
    }
    return defaultOptions;
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions ofOption(@NonNull final com.bumptech.glide.load.b_2 option) {
    return new GlideRequestOptions().C(option);
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions ofFrame(@androidx.annotation.IntRange(from = 0) long frameTimeMicros) {
    // Negative frame times break the annotation but are not rejected before reaching frame().
    return new GlideRequestOptions().frame(frameTimeMicros);
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions getDontAnimateOptions() {
    if (dontAnimateOptions == null) {
      // Built lazily with s() then b(); later calls reuse this same stored instance.
      dontAnimateOptions = new GlideRequestOptions().s().b();
    }
    return dontAnimateOptions;
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static GlideRequestOptions getDontTransformOptions() {
    if (dontTransformOptions == null) {
      // Built lazily with t() then b(); every later caller shares this instance.
      dontTransformOptions = new GlideRequestOptions().t().b();
    }
    return dontTransformOptions;
  }

  @androidx.annotation.CheckResult
  @NonNull
  public static <T>GlideRequestOptions ofOptionValue(
      @NonNull final com.bumptech.glide.load.Option<T> option, @NonNull final T value
  ) {
    // The type parameter T ties the value to the option's type, so mismatched pairs fail to
    // compile.
    return new GlideRequestOptions().set(option, value);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions override(int overrideWidth, int overrideHeight) {
    // Each override narrows super's return type by casting; the cast throws ClassCastException if
    // super returns another RequestOptions subtype.
    return (GlideRequestOptions) super.override(overrideWidth, overrideHeight);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions apply(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> other) {
    // Delegates to RequestOptions.apply and keeps the chain typed as GlideRequestOptions.
    return (GlideRequestOptions) super.apply(other);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions B0(@DrawableRes int resourceId) {
    return (GlideRequestOptions) super.B0(resourceId);
  }

  @NonNull
  @Override
  public GlideRequestOptions b() {
    // Unlike most overrides here, this has no @CheckResult, so ignoring its result raises no lint
    // warning.
    return (GlideRequestOptions) super.b();
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions C0(@Nullable Drawable drawable) {
    return (GlideRequestOptions) super.C0(drawable);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions c() {
    return (GlideRequestOptions) super.c();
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
  public GlideRequestOptions g() {
    return (GlideRequestOptions) super.g();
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
  public GlideRequestOptions h() {
    return (GlideRequestOptions) super.h();
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions K0(@NonNull com.bumptech.glide.load.g_2 strategy) {
    return (GlideRequestOptions) super.K0(strategy);
  }

  @androidx.annotation.CheckResult
  @Override
  public GlideRequestOptions clone() {
    // The covariant override gives callers a typed copy without casting; note that it is not
    // marked @NonNull.
    return (GlideRequestOptions) super.clone();
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions sizeMultiplier(@androidx.annotation.FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
    // As in ofSizeMultiplier, the range is enforced by lint only, not at runtime.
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
  public GlideRequestOptions M0(boolean skipMemoryCache) {
    return (GlideRequestOptions) super.M0(skipMemoryCache);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions o() {
    return (GlideRequestOptions) super.o();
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
    return (GlideRequestOptions) super.theme(theme);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions P0(@androidx.annotation.IntRange(from = 0) int timeout) {
    // A negative timeout violates the annotation, but this override passes it through unchanged.
    return (GlideRequestOptions) super.P0(timeout);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions s() {
    return (GlideRequestOptions) super.s();
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions t() {
    return (GlideRequestOptions) super.t();
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions Q0(@NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
    return (GlideRequestOptions) super.Q0(transformation);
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
  public <Y> GlideRequestOptions U0(
      @NonNull Class<Y> resourceClass, @NonNull com.bumptech.glide.load.Transformation<Y> transformation) {
    // Y binds resourceClass to the transformation's type, rejecting mismatched pairs at compile
    // time.
    return (GlideRequestOptions) super.U0(resourceClass, transformation);
  }

  @SafeVarargs
  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public final GlideRequestOptions W0(@NonNull com.bumptech.glide.load.Transformation<Bitmap> ... transformations) {
    // @SafeVarargs is legal only on final, static or private methods, so removing final breaks
    // compilation.
    return (GlideRequestOptions) super.W0(transformations);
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
  public final GlideRequestOptions X0(
      @NonNull com.bumptech.glide.load.Transformation<Bitmap> ... transformations) {
    // Deprecated, but still overridden so that chains through it keep this type; final is required
    // by @SafeVarargs.
    return (GlideRequestOptions) super.X0(transformations);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions Y0(boolean flag) {
    return (GlideRequestOptions) super.Y0(flag);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions w(@androidx.annotation.IntRange(from = 0, to = 100) int quality) {
    // Quality outside 0 to 100 is flagged only by lint; this method forwards it as given.
    return (GlideRequestOptions) super.w(quality);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions Z0(boolean flag) {
    return (GlideRequestOptions) super.Z0(flag);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions x(@DrawableRes int resourceId) {
    return (GlideRequestOptions) super.x(resourceId);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions y(@Nullable Drawable drawable) {
    return (GlideRequestOptions) super.y(drawable);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions z(@DrawableRes int resourceId) {
    return (GlideRequestOptions) super.z(resourceId);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions A(@Nullable Drawable drawable) {
    return (GlideRequestOptions) super.A(drawable);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions B() {
    return (GlideRequestOptions) super.B();
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions C(@NonNull com.bumptech.glide.load.b_2 decodeFormat) {
    return (GlideRequestOptions) super.C(decodeFormat);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions frame(@androidx.annotation.IntRange(from = 0) long frameTimeMicros) {
    return (GlideRequestOptions) super.frame(frameTimeMicros);
  }

  @NonNull
  @Override
  public GlideRequestOptions o0() {
    // Like b(), this has no @CheckResult, so callers may ignore its return value without a lint
    // warning.
    return (GlideRequestOptions) super.o0();
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions p0(boolean isTransformationAllowed) {
    return (GlideRequestOptions) super.p0(isTransformationAllowed);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions q0() {
    return (GlideRequestOptions) super.q0();
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions r0() {
    return (GlideRequestOptions) super.r0();
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions s0() {
    return (GlideRequestOptions) super.s0();
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions t0() {
    return (GlideRequestOptions) super.t0();
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions v0(
      @NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
    return (GlideRequestOptions) super.v0(transformation);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public <Y> GlideRequestOptions x0(
      @NonNull Class<Y> resourceClass, @NonNull com.bumptech.glide.load.Transformation<Y> transformation) {
    // Generic Y keeps the class and the transformation in agreement at compile time.
    return (GlideRequestOptions) super.x0(resourceClass, transformation);
  }

  @androidx.annotation.CheckResult
  @NonNull
  @Override
  public GlideRequestOptions z0(int resourceId) {
    return (GlideRequestOptions) super.z0(resourceId);
  }
}
