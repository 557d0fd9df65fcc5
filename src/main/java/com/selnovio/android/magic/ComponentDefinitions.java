package com.selnovio.android.magic;

import com.wellelin.base.mvvm.viewmodel.ViewModelModule;
import com.wellelin.common.activity.feedback.FeedbackActivityInjector;
import com.wellelin.common.activity.feedback.FeedbackViewModelModule;
import com.wellelin.common.di.NetworkModule;
import com.wellelin.preview.activity.AudioActivityComponent;
import com.wellelin.preview.activity.VideoActivityComponent;
import com.wellelin.preview.activity.reader.PreviewActivityComponent;
import com.wellelin.preview.activity.reader.ReaderModules;

import dagger.hilt.android.internal.managers.p_2;
import dagger.hilt.android.internal.modules.ApplicationContextModule;

import javax.inject.Singleton;

/**
 * Holds the component definitions and their builder modules only. Each builder module is listed in
 * the parent's modules, which is how a parent can make its child: activity makes fragment,
 * fragment makes view-model.
 */
public final class ComponentDefinitions {
  @pa.k_2
  @ya.d_2
  public abstract static class ServiceComponentDefinition implements ra.d_2, bb.b_2 {
    @pa.k_2.a_2
    interface Builder extends ta.d_2 {
    }
  }

  /**
   * Application-wide modules. DaggerAppComponent.Builder has setters for the first two, and both
   * ignore their argument.
   */
  @pa.d_2(
      modules = {
        ApplicationContextModule.class,
        NetworkModule.class,
        dagger.hilt.android.flags.b_2.class,
        ActivityRetainedBuilderModule.class,
        ServiceBuilderModule.class
      })
  @Singleton
  public abstract static class ApplicationComponentDefinition implements
      MainApplicationInjector,
      dagger.hilt.android.flags.a_2.b_2,
      dagger.hilt.android.internal.managers.h_2,
      dagger.hilt.android.internal.managers.o_2.a_2,
      ab.a_2,
      bb.b_2 {
  }

  /**
   * Installs the activity builder, so activity components can only be made through a retained
   * component.
   */
  @pa.k_2(
      modules = {
        ReaderModules.RetainedComponentModule.class,
        ViewModelModule.EnabledModule.class,
        FeedbackViewModelModule.ViewModelKeySetModule.class,
        dagger.hilt.android.internal.managers.j_2.class,
        dagger.hilt.android.internal.managers.k_2.class,
        ActivityBuilderModule.class,
        ViewModelBaseBuilderModule.class
      })
  @ya.a_2
  public abstract static class ActivityRetainedComponentDefinition implements ra.b_2, dagger.hilt.android.internal.managers.a_2.a_3, dagger.hilt.android.internal.managers.i,
      bb.b_2 {

    @pa.k_2.a_2
    interface Builder extends ta.b_2 {
    }
  }

  @pa.k_2(
      modules = {
        ReaderModules.ViewModelComponentModule.class,
        ViewModelModule.BindingModule.class,
        FeedbackViewModelModule.ViewModelBindingModule.class,
        dagger.hilt.android.internal.lifecycle.i.class
      })
  @ya.e_2
  public abstract static class ViewModelComponentDefinitionBase implements ra.f_2, dagger.hilt.android.internal.lifecycle.d_2.d_3, bb.b_2 {

    @pa.k_2.a_2
    interface Builder extends ta.f_2 {
    }
  }

  @pa.k_2(
      modules = {
        dagger.hilt.android.internal.modules.f_2.class,
        dagger.hilt.android.internal.lifecycle.g_2.class,
        FragmentBuilderModule.class,
        ViewBuilderModule.class
      })
  @ya.b_2
  public abstract static class ActivityComponentDefinition implements 
      FeedbackActivityInjector,
      AudioActivityComponent,
      VideoActivityComponent,
      PreviewActivityComponent
,
      ra.a_2, dagger.hilt.android.internal.lifecycle.a_2.a_3, dagger.hilt.android.internal.lifecycle.h_2, dagger.hilt.android.internal.managers.g_2.a_2,
      p_2.b_2,
      bb.b_2 {

    @pa.k_2.a_2
    interface Builder extends ta.a_2 {
    }
  }

  @pa.k_2(
      modules = {
        ViewModelBuilderModule.class
      })
  @ya.c_2
  public abstract static class FragmentComponentDefinition implements ra.c_2, dagger.hilt.android.internal.lifecycle.a_2.c_2,
      p_2.c_2, bb.b_2 {
    @pa.k_2.a_2
    interface Builder extends ta.c_2 {
    }
  }

  @pa.k_2
  @ya.f_2
  public abstract static class ViewModelComponentDefinition implements
      ra.g_2,
      bb.b_2 {
    @pa.k_2.a_2
    interface Builder extends ta.g_2 {
    }
  }

  @pa.k_2
  @ya.f_2
  public abstract static class ViewComponentDefinition implements ra.e_2, bb.b_2 {
    @pa.k_2.a_2
    interface Builder extends ta.e_2 {
    }
  }

  /**
   * Installed in FragmentComponentDefinition's modules, so only fragments can produce this
   * builder.
   */
  @pa.h_2(subcomponents = ViewModelComponentDefinition.class)
  @kb.b_2
  interface ViewModelBuilderModule {
    @pa.a_2
    ta.g_2 bind(ViewModelComponentDefinition.Builder sc);
  }

  @pa.h_2(subcomponents = ViewModelComponentDefinitionBase.class)
  @kb.b_2
  interface ViewModelBaseBuilderModule {
    @pa.a_2
    ta.f_2 bind(ViewModelComponentDefinitionBase.Builder sc);
  }

  @pa.h_2(subcomponents = FragmentComponentDefinition.class)
  @kb.b_2
  interface FragmentBuilderModule {
    @pa.a_2
    ta.c_2 bind(FragmentComponentDefinition.Builder sc);
  }

  @pa.h_2(subcomponents = ViewComponentDefinition.class)
  @kb.b_2
  interface ViewBuilderModule {
    @pa.a_2
    ta.e_2 bind(ViewComponentDefinition.Builder sc);
  }

  @pa.h_2(subcomponents = ActivityComponentDefinition.class)
  @kb.b_2
  interface ActivityBuilderModule {
    @pa.a_2
    ta.a_2 bind(ActivityComponentDefinition.Builder sc);
  }

  @pa.h_2(subcomponents = ActivityRetainedComponentDefinition.class)
  @kb.b_2
  interface ActivityRetainedBuilderModule {
    @pa.a_2
    ta.b_2 bind(ActivityRetainedComponentDefinition.Builder sc);
  }

  @pa.h_2(subcomponents = ServiceComponentDefinition.class)
  @kb.b_2
  interface ServiceBuilderModule {
    @pa.a_2
    ta.d_2 bind(ServiceComponentDefinition.Builder sc);
  }

  /**
   * Never instantiated; it only groups the nested types.
   */
  private ComponentDefinitions() {}
}
