package com.quadevel.eprescription

/**
 * Base use case.
 *
 * @param Q the request type
 * @param P the response type
 */
abstract class UseCase<Q : UseCase.RequestValues, P : UseCase.ResponseValue> {

    /**
     * Marker interfaces with no members that bound Q and P.
     */
    interface RequestValues
    interface ResponseValue
    /**
     * Private, so subclasses cannot read or set these.
     */
    private var requestValues: Q? = null

    private var useCaseCallback: UseCaseCallback<P>? = null

    interface UseCaseCallback<R>

}
