/*
 * Callable that holds the task parameters set before it runs.
 */
package com.belvebex.library.core;

import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
abstract class ParamsCallable<Params, Result> implements Callable<Result> {
	
	Params[] params;
}
