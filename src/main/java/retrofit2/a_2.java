/*
 * Supplies Retrofit's built-in body converters. A request type that is a RequestBody, or a
 * subclass of one, is passed through unchanged. A ResponseBody result is either copied into memory
 * and closed, or handed back as is when the method carries retrofit2.http.Streaming. Void and Kotlin Unit
 * results close the body and return null or Unit.INSTANCE. Returning null declines the type, so
 * Retrofit moves on to the next registered factory. The field a is the only shared state; it turns
 * off the Unit check once Kotlin turns out to be absent.
 */
package retrofit2;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

import kotlin.Unit;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

final class a_2 extends Converter.Factory {
  /**
   * Starts true and only ever flips to false, after Unit once fails to load; from then on the Unit
   * check is skipped.
   */
  private boolean a = true;

  @Override
  public @Nullable Converter<?, RequestBody> requestBodyConverter(
      Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
    // Compares the raw type, so a parameterized or subclassed RequestBody still matches and needs
    // no conversion.
    if (RequestBody.class.isAssignableFrom(Utils.getRawType(type))) {
      return b_2.a;
    }
    return null;
  }

  @Override
  public @Nullable Converter<ResponseBody, ?> responseBodyConverter(
      Type type, Annotation[] annotations, Retrofit retrofit) {
    // This is an identity check, so a subclass of ResponseBody is not handled here and falls
    // through to null.
    if (type == ResponseBody.class) {
      return Utils.isAnnotationPresent(annotations, retrofit2.http.Streaming.class)
          ? c_2.a
          : a_3.a;
    }
    if (type == Void.class) {
      return f_2.a;
    }
    // Touching Unit.class throws NoClassDefFoundError when the Kotlin runtime is not on the
    // classpath; catching it once and clearing a avoids paying for that failure on every call.
    if (a) {
      try {
        if (type == Unit.class) {
          return e_2.a;
        }
      } catch (NoClassDefFoundError ignored) {
        a = false;
      }
    }
    return null;
  }

  static final class f_2 implements Converter<ResponseBody, Void> {
    static final f_2 a = new f_2();

    @Override
    public Void convert(ResponseBody value) {
      // The body is closed even though nothing is read, so the connection is released for a method
      // that expects no content.
      value.close();
      return null;
    }
  }

  static final class e_2 implements Converter<ResponseBody, Unit> {
    static final e_2 a = new e_2();

    @Override
    public Unit convert(ResponseBody value) {
      value.close();
      return Unit.INSTANCE;
    }
  }

  static final class b_2 implements Converter<RequestBody, RequestBody> {
    static final b_2 a = new b_2();

    @Override
    public RequestBody convert(RequestBody value) {
      return value;
    }
  }

  static final class c_2 implements Converter<ResponseBody, ResponseBody> {
    static final c_2 a = new c_2();

    @Override
    public ResponseBody convert(ResponseBody value) {
      // Returns the live, unbuffered stream; the caller owns it and must close it.
      return value;
    }
  }

  static final class a_3 implements Converter<ResponseBody, ResponseBody> {
    static final a_3 a = new a_3();

    @Override
    public ResponseBody convert(ResponseBody value) throws IOException {
      try {
        // Copies the body into memory so the original can be closed.
        return Utils.buffer(value);
      } finally {
        // Runs whether or not buffering succeeds, so the network body is always closed and only
        // the in-memory copy is returned.
        value.close();
      }
    }
  }

  static final class d_2 implements Converter<Object, String> {
    static final d_2 a = new d_2();

    @Override
    public String convert(Object value) {
      // Converts any value with toString; a null value would throw here.
      return value.toString();
    }
  }
}
