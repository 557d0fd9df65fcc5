/*
 * Provides a one-shot Future whose outcome is supplied by a call to set or setException, after
 * which every blocked get returns. A single-count latch marks completion, and the value is written
 * before the countdown so that waiting threads see it. A second call to set or setException
 * throws, and cancellation is not supported.
 */
package expo.modules.imageloader;

import androidx.annotation.Nullable;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ResultFuture<T> implements Future<T> {
  @Nullable
  private T result;

  @Nullable
  private Exception exception;

  /**
   * A count of one; reaching zero means a result or exception has been recorded.
   */
  private final CountDownLatch latch = new CountDownLatch(1);

  /**
   * Throws once either setter has run, so the first outcome stays final.
   */
  private void checkNotSet() {
    if (latch.getCount() == 0) {
      throw new RuntimeException("Result has already been set!");
    }
  }

  /**
   * Wraps interruption, or the ExecutionException carrying a stored exception, in an unchecked
   * RuntimeException.
   */
  @Nullable
  public T getUnchecked() {
    try {
      return get();
    } catch (InterruptedException | ExecutionException e) {
      throw new RuntimeException(e);
    }
  }

  @Nullable
  public T getUnchecked(long timeout, TimeUnit unit) {
    try {
      return get(timeout, unit);
    } catch (InterruptedException | ExecutionException | TimeoutException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public boolean cancel(boolean mayInterruptIfRunning) {
    throw new UnsupportedOperationException();
  }

  public void set(@Nullable T value) {
    checkNotSet();
    result = value;
    latch.countDown();
  }

  public void setException(Exception exception) {
    checkNotSet();
    this.exception = exception;
    latch.countDown();
  }

  @Override
  @Nullable
  public T get() throws InterruptedException, ExecutionException {
    latch.await();
    if (exception != null) {
      throw new ExecutionException(exception);
    }
    return result;
  }

  @Override
  public boolean isCancelled() {
    return false;
  }

  @Override
  public boolean isDone() {
    return latch.getCount() == 0;
  }

  @Override
  @Nullable
  public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
    // await returns false when the timeout elapses before completion, and that case becomes a
    // TimeoutException.
    if (latch.await(timeout, unit)) {
      if (exception != null) {
        throw new ExecutionException(exception);
      }
    } else {
      throw new TimeoutException("Timed out waiting for result");
    }
    return result;
  }
}
