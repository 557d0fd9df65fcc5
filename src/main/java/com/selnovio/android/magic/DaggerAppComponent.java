/*
 * Implements the component tree from ComponentDefinitions with one private class per component and
 * one per builder. Control starts at create() or builder().build(), which makes the root
 * SingletonCImpl. Each component then hands out builders for its children, and each builder passes
 * its parent and all higher ancestors into the child, so any component can reach the chain up to
 * the root. Builders take their seed object through a setter that rejects null, and build() checks
 * that it was set. Only the view-model and activity-retained components hold providers.
 */
package com.selnovio.android.magic;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.wellelin.base.mvvm.viewmodel.InjectedViewModel;
import com.wellelin.base.mvvm.viewmodel.ViewModelKeyHolder;
import com.wellelin.base.mvvm.viewmodel.ViewModelKeys;
import com.wellelin.base.mvvm.viewmodel.ViewModelModule;
import com.wellelin.common.activity.feedback.FeedbackActivity;
import com.wellelin.common.activity.feedback.FeedbackClassHolder;
import com.wellelin.common.activity.feedback.FeedbackClassRegistry;
import com.wellelin.common.activity.feedback.FeedbackRepository;
import com.wellelin.common.activity.feedback.FeedbackViewModel;
import com.wellelin.common.activity.feedback.FeedbackViewModelModule;
import com.wellelin.common.di.NetworkModule;
import com.wellelin.preview.activity.AudioActivity;
import com.wellelin.preview.activity.VideoActivity;
import com.wellelin.preview.activity.reader.PreviewActivity;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Map;
import java.util.Set;

@DaggerGenerated
public final class DaggerAppComponent {
  private DaggerAppComponent() {
  }

  /**
   * Build() takes no modules, so the returned Builder can be built at once without any setter.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Same as builder().build(). Each call makes a separate root with its own graph, so a caller
   * that wants one app-wide graph must keep the result.
   */
  public static ComponentDefinitions.ApplicationComponentDefinition create() {
    return new Builder().build();
  }

  public static final class Builder {
    private Builder() {
    }

    @Deprecated
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    @Deprecated
    public Builder networkModule(NetworkModule networkModule) {
      Preconditions.checkNotNull(networkModule);
      return this;
    }

    /**
     * Reads no Builder state; every call returns a new, independent SingletonCImpl.
     */
    public ComponentDefinitions.ApplicationComponentDefinition build() {
      return new SingletonCImpl();
    }
  }

  /**
   * Root component. It holds no providers and only hands out builders for its two children, giving
   * each this instance as their root.
   */
  private static final class SingletonCImpl extends ComponentDefinitions.ApplicationComponentDefinition {
    /**
     * Self-reference under the same name that child classes use for their root, so builder calls
     * pass singletonCImpl the same way at every level.
     */
    private final SingletonCImpl singletonCImpl = this;

    @Override
    public void injectMainApplication(MainApplication mainApplication) {}

    /**
     * An empty set gives FragmentGetContextFix no flag values, so it keeps its default behaviour.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return ImmutableSet.of();
    }

    /**
     * A new builder per call; build() throws IllegalStateException unless
     * savedStateHandleHolder(...) was called first.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    /**
     * A new builder per call, bound to this root; service(...) must be called before build().
     */
    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }
  }

  /**
   * The three ancestors come from ActivityCImpl.viewComponentBuilder(); only the View is set by
   * the caller.
   */
  private static final class ViewCBuilder implements ComponentDefinitions.ViewComponentDefinition.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      // Checks for null here, so a null view fails with NullPointerException at the setter and not
      // later at build().
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public ComponentDefinitions.ViewComponentDefinition build() {
      // Throws IllegalStateException if view(...) was never called, so a ViewCImpl never exists
      // without one.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * Holds all three ancestors, the chain that any binding in a view component resolves through.
   */
  private static final class ViewCImpl extends ComponentDefinitions.ViewComponentDefinition {
    private final ViewCImpl viewCImpl = this;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private ViewCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl, View view) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  /**
   * Made by ActivityRetainedCImpl.activityComponentBuilder(), which fixes the root and retained
   * parent; the caller supplies only the Activity.
   */
  private static final class ActivityCBuilder implements ComponentDefinitions.ActivityComponentDefinition.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public ComponentDefinitions.ActivityComponentDefinition build() {
      // Throws IllegalStateException when activity(...) was not called; a null activity has
      // already failed in the setter.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Per-activity component. It answers the four inject calls, makes fragment and view builders
   * under itself, and assembles the view-model factory inputs that Hilt's activity interfaces ask
   * for.
   */
  private static final class ActivityCImpl extends ComponentDefinitions.ActivityComponentDefinition {
    private final ActivityCImpl activityCImpl = this;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    @Override
    public void injectAudioActivity(AudioActivity audioActivity) {}

    @Override
    public void injectPreviewActivity(PreviewActivity previewActivity) {}

    @Override
    public void injectVideoActivity(VideoActivity videoActivity) {}

    @Override
    public void injectActivity(FeedbackActivity feedbackActivity) {}

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Passes this component as the activity ancestor, so fragments of this activity resolve
      // through it and its retained parent.
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      // Builds a new map on each call. Keys are class-name strings and LazyClassKeyMap matches a
      // Class by its name, so the map holds no Class objects. ImmutableMap.of throws
      // IllegalArgumentException if two of the three strings are equal, so each must name a
      // different class. The first two values come from static module methods at call time; the
      // reader entry is always true.
      return LazyClassKeyMap.of(ImmutableMap.of(
          ViewModelKeyHolder.viewModelClassName, ViewModelModule.EnabledModule.isEnabled(),
          FeedbackClassRegistry.generatedClassName, FeedbackViewModelModule.ViewModelKeySetModule.provideEnabled(),
          com.wellelin.preview.activity.reader.ReaderViewModelKeyFactory.provideViewModelKey(), true));
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Pairs a fresh key map with a new ViewModelCBuilder tied to this activity's retained
      // parent; the factory uses that builder to make a view-model component for each view model
      // it creates.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // Gives the view-model builder the retained parent but not this activity, so view-model
      // components never depend on an activity instance.
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activity) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }
  }

  /**
   * Both a SavedStateHandle and a ViewModelLifecycle must be set before build(). With no activity
   * reference, a view-model component reaches only retained and root bindings.
   */
  private static final class ViewModelCBuilder implements ComponentDefinitions.ViewModelComponentDefinition.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public ComponentDefinitions.ViewModelComponentDefinition build() {
      // The checks run in this order, so when neither value was set the IllegalStateException
      // names SavedStateHandle.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * Made once per view model creation. It maps view-model class names to providers, and Hilt's
   * factory picks the provider for the class it was asked to create.
   */
  private static final class ViewModelCImpl extends ComponentDefinitions.ViewModelComponentDefinition {
    private final ViewModelCImpl viewModelCImpl = this;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Provider<FeedbackViewModel> feedbackViewModelProvider;

    private Provider<InjectedViewModel> baseViewModelProvider;

    private Provider<com.wellelin.preview.activity.reader.DocumentReaderViewModel> documentReaderViewModelProvider;

    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


      // Java runs the viewModelCImpl field initializer before this constructor body, so the
      // providers made in initialize() capture a non-null self reference.
      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      // Neither provider is wrapped in DoubleCheck, so each get() builds a new view model. The ids
      // 0, 1 and 2 must match the cases in SwitchingProvider.get().
      this.baseViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.feedbackViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.documentReaderViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
    }



    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      // Builds a new map on each call, keyed by class name as in getViewModelKeys; a lookup for a
      // class without an entry returns null. The raw casts are needed because, in Java generics, a
      // Provider<FeedbackViewModel> is not a Provider<ViewModel>.
      return LazyClassKeyMap.of(ImmutableMap.<String, javax.inject.Provider<ViewModel>>of(                ViewModelKeys.viewModelClassName, ((javax.inject.Provider) (baseViewModelProvider)),
      FeedbackClassHolder.generatedClassName, ((javax.inject.Provider) (feedbackViewModelProvider)),
      com.wellelin.preview.activity.reader.ReaderViewModelKeyFactory.provideViewModelKey(), ((javax.inject.Provider) (documentReaderViewModelProvider))));
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      // An empty map, so no view model is looked up as an assisted one.
      return ImmutableMap.<Class<?>, Object>of();
    }

    /**
     * One class serves several bindings, chosen by switchId: 0 gives InjectedViewModel, 1 gives
     * FeedbackViewModel and 2 gives DocumentReaderViewModel. Any other id throws AssertionError on get().
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      /**
       * Fixed at construction; get() selects its case by this value alone.
       */
      private final int switchId;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl,
          int switchId) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.switchId = switchId;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (switchId) {
          case 0: // com.wellelin.base.mvvm.viewmodel.InjectedViewModel
          return (T) new InjectedViewModel();

          case 1: // com.wellelin.common.activity.feedback.FeedbackViewModel
          // A new FeedbackRepository per view model, so no two feedback view models share a
          // repository.
          return (T) new FeedbackViewModel(new FeedbackRepository());

          case 2: // com.wellelin.preview.activity.reader.DocumentReaderViewModel
          // ReaderRepositoryFactory makes a fresh repository, which goes straight into the view
          // model from ReaderViewModelFactory on each call.
          return (T) com.wellelin.preview.activity.reader.ReaderViewModelFactory.newInstance(com.wellelin.preview.activity.reader.ReaderRepositoryFactory.newInstance());

          default: throw new AssertionError(switchId);
        }
      }
    }
  }

  /**
   * The ancestors come from ActivityCImpl.fragmentComponentBuilder(); build() requires a Fragment.
   */
  private static final class FragmentCBuilder implements ComponentDefinitions.FragmentComponentDefinition.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public ComponentDefinitions.FragmentComponentDefinition build() {
      // Throws IllegalStateException if fragment(...) was never called.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Per-fragment component. It adds no providers and relies on its activity for the view-model
   * factory.
   */
  private static final class FragmentCImpl extends ComponentDefinitions.FragmentComponentDefinition {
    private final FragmentCImpl fragmentCImpl = this;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Delegates to the activity, so a fragment's view models use the same key set and retained
      // parent as the activity's; each call still returns a new factory object.
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // Passes this component as the fragment ancestor, the one link a view-with-fragment has that
      // a plain view lacks.
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }
  }

  /**
   * Like ViewCBuilder, plus the fragment ancestor supplied by FragmentCImpl.
   */
  private static final class ViewWithFragmentCBuilder implements ComponentDefinitions.ViewWithFragmentComponentDefinition.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public ComponentDefinitions.ViewWithFragmentComponentDefinition build() {
      // Throws IllegalStateException if view(...) was never called.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Holds four ancestors: root, retained, activity and fragment.
   */
  private static final class ViewWithFragmentCImpl extends ComponentDefinitions.ViewWithFragmentComponentDefinition {
    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  /**
   * Service component whose only ancestor is the root; it holds no providers.
   */
  private static final class ServiceCImpl extends ComponentDefinitions.ServiceComponentDefinition {
    private final ServiceCImpl serviceCImpl = this;

    private final SingletonCImpl singletonCImpl;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }
  }

  private static final class ServiceCBuilder implements ComponentDefinitions.ServiceComponentDefinition.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public ComponentDefinitions.ServiceComponentDefinition build() {
      // Throws IllegalStateException if service(...) was never called.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Parent of both activity and view-model components. Its one provider is for
   * ActivityRetainedLifecycle, scoped to this component.
   */
  private static final class ActivityRetainedCImpl extends ComponentDefinitions.ActivityRetainedComponentDefinition {
    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    private final SingletonCImpl singletonCImpl;

    private Provider<ActivityRetainedLifecycle> activityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      // Runs after the activityRetainedCImpl field initializer, so the provider built in
      // initialize() receives a non-null self reference.
      initialize(savedStateHandleHolderParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // DoubleCheck caches the first result, so getActivityRetainedLifecycle() returns one
      // lifecycle object for this component's lifetime.
      this.activityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // Hilt reads the lifecycle through this method, which ActivityRetainedLifecycleEntryPoint
      // declares.
      return activityRetainedLifecycleProvider.get();
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Every activity component made here shares this retained component and its cached
      // lifecycle.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    /**
     * One-case provider: id 0 yields the ActivityRetainedLifecycle from Hilt's LifecycleModule
     * factory, and any other id throws AssertionError.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int switchId;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, int switchId) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.switchId = switchId;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (switchId) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(switchId);
        }
      }
    }
  }

  private static final class ActivityRetainedCBuilder implements ComponentDefinitions.ActivityRetainedComponentDefinition.Builder {
    private final SingletonCImpl singletonCImpl;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public ComponentDefinitions.ActivityRetainedComponentDefinition build() {
      // Throws IllegalStateException if savedStateHandleHolder(...) was never called, so no
      // retained component is built without a holder.
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }
}
