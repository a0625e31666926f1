package com.caldazo.elevator3;

/**
 * The common type of a passenger and an add-elevator request; readers tell them apart with
 * instanceof.
 */
public abstract class Request {
}
