/*
 * Declares the component tree for Hilt and Dagger as abstract classes plus the modules that bind
 * each child's builder. The @Singleton application component is the root, with activity-retained
 * and service children. Activity-retained makes activity and view-model components, activity makes
 * fragment and view components, and fragment makes view-with-fragment components. Each definition
 * gets its accessor methods by implementing interfaces, and DaggerAppComponent holds the concrete
 * classes that implement them.
 */
package com.selnovio.android.magic;

import com.wellelin.base.mvvm.viewmodel.ViewModelModule;
import com.wellelin.common.activity.feedback.FeedbackActivityInjector;
import com.wellelin.common.activity.feedback.FeedbackViewModelModule;
import com.wellelin.common.di.NetworkModule;
import com.wellelin.preview.activity.AudioActivityComponent;
import com.wellelin.preview.activity.VideoActivityComponent;
import com.wellelin.preview.activity.reader.PreviewActivityComponent;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.migration.DisableInstallInCheck;

import javax.inject.Singleton;

/**
 * Holds the component definitions and their builder modules only. Each builder module is listed in
 * the parent's modules, which is how a parent can make its child: activity makes fragment,
 * fragment makes view-with-fragment.
 */
public final class ComponentDefinitions {
  /**
   * Child of the application component, scoped to one Service. It lists no modules of its own, and
   * its builder is bound into the root by ServiceBuilderModule.
   */
  @Subcomponent
  @ServiceScoped
  public abstract static class ServiceComponentDefinition implements ServiceComponent, GeneratedComponent {
    /**
     * Extends Hilt's ServiceComponentBuilder so that ServiceComponentManager can ask the root for
     * a builder without knowing this class.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  @Component(
      modules = {
        ApplicationContextModule.class,
        NetworkModule.class,
        HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
        ActivityRetainedBuilderModule.class,
        ServiceBuilderModule.class
      })
  @Singleton
  public abstract static class ApplicationComponentDefinition implements
      MainApplicationInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  @Subcomponent(
      modules = {
        ViewModelModule.EnabledModule.class,
        FeedbackViewModelModule.ViewModelKeySetModule.class,
        HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
        HiltWrapper_SavedStateHandleModule.class,
        ActivityBuilderModule.class,
        ViewModelBuilderModule.class
      })
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedComponentDefinition implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {

    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  @Subcomponent(
      modules = {
        ViewModelModule.BindingModule.class,
        FeedbackViewModelModule.BindsModule.class,
        HiltWrapper_HiltViewModelFactory_ViewModelModule.class
      })
  @ViewModelScoped
  public abstract static class ViewModelComponentDefinition implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {

    // Bound by ViewModelBuilderModule inside the activity-retained component, so view-model
    // components hang off that component and not off an activity.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  @Subcomponent(
      modules = {
        HiltWrapper_ActivityModule.class,
        HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
        FragmentBuilderModule.class,
        ViewBuilderModule.class
      })
  @ActivityScoped
  public abstract static class ActivityComponentDefinition implements 
      FeedbackActivityInjector,
      AudioActivityComponent,
      VideoActivityComponent,
      PreviewActivityComponent
,
      ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {

    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * One per fragment, made under an activity component. FragmentEntryPoint exposes the view-model
   * factory, and its single module lets it make views that belong to a fragment.
   */
  @Subcomponent(
      modules = {
        ViewWithFragmentBuilderModule.class
      })
  @FragmentScoped
  public abstract static class FragmentComponentDefinition implements FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  @Subcomponent
  @ViewScoped
  public abstract static class ViewWithFragmentComponentDefinition implements
      ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * A view not tied to a fragment, placed directly under the activity component.
   */
  @Subcomponent
  @ViewScoped
  public abstract static class ViewComponentDefinition implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  @Module(subcomponents = ViewWithFragmentComponentDefinition.class)
  @DisableInstallInCheck
  interface ViewWithFragmentBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentComponentDefinition.Builder sc);
  }

  /**
   * Listed by the activity-retained component, so every view-model component is its child.
   */
  @Module(subcomponents = ViewModelComponentDefinition.class)
  @DisableInstallInCheck
  interface ViewModelBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelComponentDefinition.Builder sc);
  }

  /**
   * Listed by the activity component, which is where fragment components are made.
   */
  @Module(subcomponents = FragmentComponentDefinition.class)
  @DisableInstallInCheck
  interface FragmentBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentComponentDefinition.Builder sc);
  }

  @Module(subcomponents = ViewComponentDefinition.class)
  @DisableInstallInCheck
  interface ViewBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewComponentDefinition.Builder sc);
  }

  @Module(subcomponents = ActivityComponentDefinition.class)
  @DisableInstallInCheck
  interface ActivityBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityComponentDefinition.Builder sc);
  }

  /**
   * Listed by the application component, which makes activity-retained a child of the root.
   */
  @Module(subcomponents = ActivityRetainedComponentDefinition.class)
  @DisableInstallInCheck
  interface ActivityRetainedBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedComponentDefinition.Builder sc);
  }

  @Module(subcomponents = ServiceComponentDefinition.class)
  @DisableInstallInCheck
  interface ServiceBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceComponentDefinition.Builder sc);
  }

  /**
   * Private, so nothing outside this class can instantiate the holder; only its nested types are
   * used.
   */
  private ComponentDefinitions() {}
}
