/*
 * Supplies Retrofit's built-in body converters. A request type that is a RequestBody, or a
 * subclass of one, is passed through unchanged. A ResponseBody result is either copied into memory
 * and closed, or handed back as is when the method carries retrofit2.http.Streaming. Void and Kotlin Unit
 * results close the body and return null or Unit.INSTANCE. Returning null declines the type, so
 * Retrofit moves on to the next registered factory. The field checkForKotlinUnit is the only shared state; it turns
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

final class BuiltInConverters extends Converter.Factory {
  /**
   * Starts true and only ever flips to false, after Unit once fails to load; from then on the Unit
   * check is skipped.
   */
  private boolean checkForKotlinUnit = true;

  @Override
  public @Nullable Converter<?, RequestBody> requestBodyConverter(
      Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
    // Compares the raw type, so a parameterized or subclassed RequestBody still matches and needs
    // no conversion.
    if (RequestBody.class.isAssignableFrom(Utils.getRawType(type))) {
      return RequestBodyConverter.INSTANCE;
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
          ? StreamingResponseBodyConverter.INSTANCE
          : BufferingResponseBodyConverter.INSTANCE;
    }
    if (type == Void.class) {
      return VoidResponseBodyConverter.INSTANCE;
    }
    // Touching Unit.class throws NoClassDefFoundError when the Kotlin runtime is not on the
    // classpath; catching it once and clearing checkForKotlinUnit avoids paying for that failure on every call.
    if (checkForKotlinUnit) {
      try {
        if (type == Unit.class) {
          return UnitResponseBodyConverter.INSTANCE;
        }
      } catch (NoClassDefFoundError ignored) {
        checkForKotlinUnit = false;
      }
    }
    return null;
  }

  static final class VoidResponseBodyConverter implements Converter<ResponseBody, Void> {
    static final VoidResponseBodyConverter INSTANCE = new VoidResponseBodyConverter();

    @Override
    public Void convert(ResponseBody value) {
      // The body is closed even though nothing is read, so the connection is released for a method
      // that expects no content.
      value.close();
      return null;
    }
  }

  static final class UnitResponseBodyConverter implements Converter<ResponseBody, Unit> {
    static final UnitResponseBodyConverter INSTANCE = new UnitResponseBodyConverter();

    @Override
    public Unit convert(ResponseBody value) {
      value.close();
      return Unit.INSTANCE;
    }
  }

  static final class RequestBodyConverter implements Converter<RequestBody, RequestBody> {
    static final RequestBodyConverter INSTANCE = new RequestBodyConverter();

    @Override
    public RequestBody convert(RequestBody value) {
      return value;
    }
  }

  static final class StreamingResponseBodyConverter implements Converter<ResponseBody, ResponseBody> {
    static final StreamingResponseBodyConverter INSTANCE = new StreamingResponseBodyConverter();

    @Override
    public ResponseBody convert(ResponseBody value) {
      // Returns the live, unbuffered stream; the caller owns it and must close it.
      return value;
    }
  }

  static final class BufferingResponseBodyConverter implements Converter<ResponseBody, ResponseBody> {
    static final BufferingResponseBodyConverter INSTANCE = new BufferingResponseBodyConverter();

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

  static final class ToStringConverter implements Converter<Object, String> {
    static final ToStringConverter INSTANCE = new ToStringConverter();

    @Override
    public String convert(Object value) {
      // Converts any value with toString; a null value would throw here.
      return value.toString();
    }
  }
}
