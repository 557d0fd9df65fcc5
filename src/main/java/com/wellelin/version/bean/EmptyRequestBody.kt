package com.wellelin.version.bean

/** The body of a POST that sends no fields; Gson writes it as {}. */
class EmptyRequestBody
