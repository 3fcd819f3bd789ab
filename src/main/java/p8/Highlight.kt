package p8

/** A highlight held in [app.settings.DisplayOptions.highlights]. */
class Highlight
