/*
 * Joins the reporting and consuming sides of a task's progress in one type.
 */
package de.zalrarix.core.progress

interface ProgressHandler : ProgressReporter, ProgressConsumer
