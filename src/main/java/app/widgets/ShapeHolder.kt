package app.widgets

/** The shape a scaled measurement belongs to; SwitchLambda's kind 27 constructor takes it and keeps nothing of it. */
class ShapeHolder
