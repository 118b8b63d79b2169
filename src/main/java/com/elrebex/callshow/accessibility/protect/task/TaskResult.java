/*
 * Lists the four outcomes a task can report: success, failure, skip or finish.
 */
package com.elrebex.callshow.accessibility.protect.task;

public enum TaskResult {
	Success,
	Failure,
	Skip,
	Finish,
}
