package com.quadevel.designsystem.compose.molecules
