package app.tracking

/** A screen the user sees, by name. */
internal class ScreenEvent(val name: String)
