package app.threadcontext

import app.util.handler.HandlerFactory
import kotlinx.coroutines.CoroutineDispatcher

object ThreadContexts {
  // The main-thread dispatcher that HandlerFactory keeps
  val dispatcher: CoroutineDispatcher
    get() = HandlerFactory.dispatcher!!
}
