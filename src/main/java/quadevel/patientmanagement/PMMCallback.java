/*
 * Callback that returns either a result of type T or an error of type E.
 */
package quadevel.patientmanagement;

public interface PMMCallback<T,E> {

    void onSuccess(T t);

    void onError(E e);
}
