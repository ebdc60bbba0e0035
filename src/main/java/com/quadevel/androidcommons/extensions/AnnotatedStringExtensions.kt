package com.quadevel.androidcommons.extensions
