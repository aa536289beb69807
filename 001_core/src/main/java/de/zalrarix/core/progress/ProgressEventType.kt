/*
 * Event kinds; BasicProgressHandler allows one TERMINAL event and keeps TRANSIENT events out of
 * its history.
 */
package de.zalrarix.core.progress

enum class ProgressEventType {
    ERROR, WARNING, INFO, TERMINAL, TRANSIENT
}
