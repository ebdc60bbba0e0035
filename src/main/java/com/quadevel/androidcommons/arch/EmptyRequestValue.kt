package com.quadevel.androidcommons.arch

/**
 * The request of a use case that needs no input.
 */
class EmptyRequestValue : UseCase.RequestValues
