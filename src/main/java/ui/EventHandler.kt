package ui

import com.ralrario.cpumonitor.MainActivity

/**
 * Handles events of [activity]; none is routed through it yet.
 */
class EventHandler(val activity: MainActivity)
