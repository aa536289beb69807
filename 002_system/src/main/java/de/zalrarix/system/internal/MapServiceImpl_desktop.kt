/*
 * Holds the package-internal logger that MapServiceImpl uses to report failed URL opens.
 */
package de.zalrarix.system.internal

import de.zalrarix.core.logging.Logger
import de.zalrarix.core.logging.logging

internal val log: Logger = logging()
