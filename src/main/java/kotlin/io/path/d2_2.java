/*
 * Kotlin function object that captures a list, two three-argument functions and three paths. On
 * invoke it passes all of them, plus its argument cast to u_2, to g2_2.J and returns that result.
 */
package kotlin.io.path;

import java.nio.file.Path;
import java.util.ArrayList;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class d2_2 implements Function1 {
   public final ArrayList a;
   public final Function3 b;
   public final Path c;
   public final Path d;
   public final Path e;
   public final Function3 f;

   public d2_2(ArrayList list, Function3 function, Path path, Path path1, Path path2, Function3 function1) {
      this.a = list;
      this.b = function;
      this.c = path;
      this.d = path1;
      this.e = path2;
      this.f = function1;
   }

   @Override
   public final Object invoke(Object o) {
      // An argument that is not a u_2 throws ClassCastException before g2_2.J runs.
      return g2_2.J(this.a, this.b, this.c, this.d, this.e, this.f, (u_2)o);
   }
}
