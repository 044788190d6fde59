/*
 * Two-part callback contract: workToDo for the work, onComplete to finish.
 */
package com.lorrolix.fireworks;

public interface IAsyncCallback{
	void workToDo();
	void onComplete();
}
